package com.selnovik.feature.home.interview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel

/**
 * Sets up a practice: topics (up to the setup's limit), their subgroups, level, difficulty and,
 * on a paid plan, leaving out questions already answered correctly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InterviewSetupScreen(
    state: InterviewUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onSelectLevel: (String) -> Unit,
    onSelectDifficulty: (String) -> Unit,
    onToggleTopic: (String) -> Unit,
    onToggleSubgroup: (String) -> Unit,
    onExcludeAnsweredCorrect: (Boolean) -> Unit,
    onStart: () -> Unit,
) {
    fun t(key: L10nKey) = L10n.text(key, language)
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(t(L10nKey.interviewSetup)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
            )
        },
    ) { padding ->
        val setup = state.setup
        Box(Modifier.fillMaxSize().padding(padding)) {
            if (setup == null) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
                return@Box
            }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    InterviewCard {
                        Text(t(L10nKey.knowledge), style = MaterialTheme.typography.titleMedium)
                        Text(f(L10nKey.maxTopicsHint, setup.maxTopics), style = MaterialTheme.typography.bodySmall)
                        ChoiceGrid(
                            labels = setup.topics.map { it.name },
                            selected = setup.topics.map { it.slug in state.selectedTopics },
                            onSelect = { index -> onToggleTopic(setup.topics[index].slug) },
                            true,
                        )
                        val subgroups = setup.topics.filter { it.slug in state.selectedTopics }.flatMap { it.subgroups }
                        if (subgroups.isNotEmpty()) {
                            Text(t(L10nKey.subcategory), style = MaterialTheme.typography.labelLarge)
                            Text(t(L10nKey.subcategoryHint), style = MaterialTheme.typography.bodySmall)
                            ChoiceGrid(
                                labels = subgroups.map { it.name },
                                selected = subgroups.map { it.key in state.selectedSubgroups },
                                onSelect = { index -> onToggleSubgroup(subgroups[index].key) },
                                true,
                            )
                        }
                    }
                }
                item {
                    InterviewCard {
                        Text(t(L10nKey.level), style = MaterialTheme.typography.titleMedium)
                        ChoiceGrid(
                            labels = setup.levels.map { it.name },
                            selected = setup.levels.map { it.slug == state.selectedLevel },
                            onSelect = { index -> onSelectLevel(setup.levels[index].slug) },
                            false,
                        )
                        Text(t(L10nKey.difficulty), style = MaterialTheme.typography.titleMedium)
                        SetupChoiceGridContent(setup, state, language, onSelectDifficulty)()
                    }
                }
                item {
                    InterviewCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(t(L10nKey.hideCorrect), Modifier.weight(1f))
                            Switch(
                                checked = state.excludeAnsweredCorrect,
                                onCheckedChange = onExcludeAnsweredCorrect,
                                enabled = setup.paid,
                            )
                        }
                        if (!setup.paid) Text(t(L10nKey.paidPlanOnly), style = MaterialTheme.typography.bodySmall)
                        Text(f(L10nKey.quizQuestionCount, setup.questionCount))
                        Text(f(L10nKey.durationMinutes, setup.durationMinutes))
                        setup.statusMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    }
                }
                item {
                    Button(onClick = onStart, enabled = canStartPractice(state), modifier = Modifier.fillMaxWidth()) {
                        ButtonLabel(text = t(if (state.isStarting) L10nKey.creatingQuiz else L10nKey.startPractice))
                    }
                }
            }
        }
    }
}

/**
 * Chips in wrapping rows, one per label. [multiSelect] marks chosen chips with a check, as for
 * topics; single choices (level, difficulty) show the selection by colour only.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChoiceGrid(
    labels: List<String>,
    selected: List<Boolean>,
    onSelect: (Int) -> Unit,
    multiSelect: Boolean,
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEachIndexed { index, label ->
            val isSelected = selected.getOrElse(index) { false }
            FilterChip(
                selected = isSelected,
                onClick = { onSelect(index) },
                label = { Text(label) },
                leadingIcon = if (multiSelect && isSelected) {
                    { Icon(Icons.Filled.Check, contentDescription = null) }
                } else {
                    null
                },
            )
        }
    }
}

/** The question type's name in the app language for the known slugs, else the server's name. */
fun difficultyLabel(slug: String, name: String, language: AppLanguage): String = when (slug.lowercase()) {
    "theoretical", "theory" -> L10n.text(L10nKey.theoretical, language)
    "practical", "practice" -> L10n.text(L10nKey.practical, language)
    "system", "system-design" -> L10n.text(L10nKey.systemType, language)
    "scenario" -> L10n.text(L10nKey.scenarioType, language)
    else -> name
}
