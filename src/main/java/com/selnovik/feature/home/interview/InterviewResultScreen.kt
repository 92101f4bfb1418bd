/*
 * Renders the outcome of a finished attempt from InterviewUiState. A summary card holds the score
 * and a save-wrong button, one card per question shows its options, explanation and save toggle,
 * and a footer returns to the hub or starts another practice. Everything is read from uiState, and
 * all actions go out through callbacks. OutcomeOptionRow colours and marks each option from its
 * correct and selected flags, and shows the wrong-choice note only on the option the user picked
 * wrongly.
 */
package com.selnovik.feature.home.interview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel

/**
 * The result of an attempt with its review: per question the options (chosen / correct), the
 * "why wrong" note of a wrong choice and the explanation; save one question or all wrong ones.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InterviewResultScreen(
    uiState: InterviewUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onSaveWrong: () -> Unit,
    onToggleSave: (Long) -> Unit,
    onSwitchTrack: () -> Unit,
) {
    fun t(key: L10nKey) = L10n.text(key, language)
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(t(L10nKey.result)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
            )
        },
    ) { padding ->
        val outcome = uiState.outcome
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Without an outcome only a spinner shows; this screen has no failure state.
            if (outcome == null) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
                return@Box
            }
            // Wrong answers not saved yet: what the save-all button would add.
            val pendingSave = outcome.items.filter { !it.correct }.mapNotNull { it.quizId }
                .filterNot { it in uiState.savedQuizIds }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    InterviewCard {
                        Text("${outcome.percent}%", style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.Bold)
                        Text("${t(L10nKey.correctAnswers)}: ${outcome.correctCount}/${outcome.totalQuestions}")
                        // Enabled only when no save is running and at least one wrong answer is
                        // unsaved. For example, wrong items with ids 3 and 5, where 5 is already
                        // saved, plus a wrong item with no id, leave [3], so the button is on.
                        Button(onClick = onSaveWrong, enabled = !uiState.isSavingWrong && pendingSave.isNotEmpty()) {
                            // The label object is built from the state, the language and the
                            // pending ids, then invoked with itself as receiver.
                            with(InterviewResultSaveLabel(uiState, language, pendingSave)) { invoke() }
                        }
                    }
                }
                // index is zero-based; the header shows it plus one over the item count, e.g. the
                // third of ten reads 3/10.
                itemsIndexed(outcome.items) { index, item ->
                    InterviewCard {
                        Text(f(L10nKey.questionN, "${index + 1}/${outcome.items.size}"), style = MaterialTheme.typography.labelLarge)
                        InterviewRichText(item.question, fontWeight = FontWeight.Medium)
                        Text(
                            t(if (item.correct) L10nKey.correct else L10nKey.incorrect),
                            color = if (item.correct) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Options render in the order the item holds them.
                        item.options.forEach { option -> OutcomeOptionRow(option, language) }
                        // A blank explanation drops its heading as well.
                        if (item.explanation.isNotBlank()) {
                            Text(t(L10nKey.explanation), style = MaterialTheme.typography.labelLarge)
                            InterviewRichText(item.explanation, compact = true)
                        }
                        // Questions without a quizId get no save toggle and never count toward
                        // pendingSave.
                        item.quizId?.let { quizId ->
                            TextButton(onClick = { onToggleSave(quizId) }, enabled = uiState.savingQuizId == null) {
                                // The label follows savedQuizIds, and the button is disabled while
                                // any save is running.
                                Text(t(if (quizId in uiState.savedQuizIds) L10nKey.unsaveQuestion else L10nKey.saveQuestion))
                            }
                        }
                    }
                }
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Back to hub calls the same onBack as the top bar arrow.
                        OutlinedButton(onClick = onBack) { ButtonLabel(text = t(L10nKey.backToHub)) }
                        Button(onClick = onSwitchTrack) { ButtonLabel(text = t(L10nKey.takePractice)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun OutcomeOptionRow(option: InterviewOutcomeOption, language: AppLanguage) {
    // correct is checked first, so a right choice that was also picked shows in primary; only a
    // wrong pick gets the error colour.
    val color = when {
        option.correct -> MaterialTheme.colorScheme.primary
        option.selected -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.onSurface
    }
    // Each mark is kept only when its flag is set; a correct pick gets both marks, joined by a
    // middle dot.
    val marks = listOfNotNull(
        L10n.format(L10nKey.yourAnswer, language, option.label).takeIf { option.selected },
        L10n.format(L10nKey.correctAnswer, language, option.label).takeIf { option.correct },
    )
    // The label and the option text are joined with ". " after blank parts are dropped, so a
    // missing label leaves just the text.
    Text(
        listOf(option.label, interviewChoiceText(option.text)).filter { it.isNotBlank() }.joinToString(". "),
        color = color,
        fontWeight = if (option.selected || option.correct) FontWeight.SemiBold else null,
    )
    if (marks.isNotEmpty()) Text(marks.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = color)
    // A wrong choice carries its "why wrong" note after INTERVIEW_OPTION_SEP.
    val note = interviewChoiceNote(option.text)
    // The note shows only for a wrong pick; correct or unpicked options never show it, even when
    // they carry one.
    if (option.selected && !option.correct && note.isNotBlank()) {
        InterviewRichText(note, compact = true)
    }
}
