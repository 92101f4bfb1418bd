/*
 * Draws the interview practice hub from an InterviewUiState and reports every user action through
 * callbacks, keeping no state of its own. While the setup is absent it shows a spinner or a retry
 * state. Once the setup is present it lists a plan card with optional purchase buttons, a topic
 * and subgroup picker with the start button, and a tab row that switches between attempt history
 * and saved questions. canStartPractice decides whether starting is allowed, planLabel maps the
 * plan string to a label, and InterviewCard is the container every block sits in.
 */
package com.selnovik.feature.home.interview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import com.selnovik.core.design.component.EmptyStateContent

/**
 * The practice hub: plan status and plan purchase, best score and last attempt, a quick pick of
 * topics, and the history / saved-questions tabs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InterviewHubScreen(
    state: InterviewUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenSetup: () -> Unit,
    onSelectMode: (String) -> Unit,
    onToggleDomain: (String) -> Unit,
    onStartQuick: () -> Unit,
    onOpenSession: (String) -> Unit,
    onToggleSubdomain: (String) -> Unit,
    onCheckout: (String) -> Unit = {},
    onUnsave: (Long) -> Unit = {},
    onLoadMoreSaved: () -> Unit = {},
) {
    fun t(key: L10nKey) = L10n.text(key, language)
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(t(L10nKey.practiceTitle)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
                actions = {
                    IconButton(onClick = onRefresh) { Icon(Icons.Filled.Refresh, contentDescription = t(L10nKey.refresh)) }
                },
            )
        },
    ) { padding ->
        val setup = state.setup
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Nothing below can render without a setup; return@Box ends the Box content early so
            // the list is never built without one.
            if (setup == null) {
                if (state.isLoading) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else {
                    // Shown once loading has stopped with no setup; the message is left empty, and
                    // retry calls the same refresh as the top bar.
                    EmptyStateContent(
                        title = t(L10nKey.interviewLoadFailed),
                        message = "",
                        action = { Button(onClick = onRefresh) { ButtonLabel(text = t(L10nKey.retry)) } },
                    )
                }
                return@Box
            }
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    InterviewCard {
                        // Each optional line below appears only when its value is non-null.
                        Text(planLabel(setup.plan, language), style = MaterialTheme.typography.titleMedium)
                        setup.attemptsLeft?.let { Text(f(L10nKey.attemptsLeft, it)) }
                        setup.statusMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        // The score gets a percent sign before formatting, e.g. 85 becomes "85%".
                        setup.bestScore?.let { Text(f(L10nKey.bestScore, "$it%")) }
                        setup.lastAttemptLabel?.let { Text(f(L10nKey.latestAttempt, it)) }
                        // Purchase buttons appear only when payments are on and the plan is
                        // unpaid. Both are disabled while a checkout is running, so a second one
                        // cannot start. The plan is passed as the plain string "annual" or
                        // "lifetime".
                        if (state.paymentsEnabled && !setup.paid) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                OutlinedButton(onClick = { onCheckout("annual") }, enabled = !state.isCheckingOut) {
                                    // An expired annual plan relabels the annual button as a
                                    // renewal, but the same "annual" id is still sent.
                                    ButtonLabel(text = t(if (setup.annualExpired) L10nKey.renewAnnual else L10nKey.planAnnual))
                                }
                                OutlinedButton(onClick = { onCheckout("lifetime") }, enabled = !state.isCheckingOut) {
                                    ButtonLabel(text = t(L10nKey.planLifetime))
                                }
                            }
                        }
                    }
                }
                item {
                    InterviewCard {
                        Text(t(L10nKey.knowledge), style = MaterialTheme.typography.titleMedium)
                        // labels and selected are parallel lists in topic order, so the index
                        // given to onSelect maps back to the same topic's slug.
                        ChoiceGrid(
                            labels = setup.topics.map { it.name },
                            selected = setup.topics.map { it.slug in state.selectedTopics },
                            onSelect = { index -> onToggleDomain(setup.topics[index].slug) },
                            true,
                        )
                        // Subgroups come only from selected topics, flattened in topic order, so
                        // deselecting a topic removes its subgroups from this grid.
                        val subgroups = setup.topics.filter { it.slug in state.selectedTopics }.flatMap { it.subgroups }
                        // With no selected topic, or none that has subgroups, the subcategory
                        // heading and grid are left out.
                        if (subgroups.isNotEmpty()) {
                            Text(t(L10nKey.subcategory), style = MaterialTheme.typography.labelLarge)
                            ChoiceGrid(
                                labels = subgroups.map { it.name },
                                selected = subgroups.map { it.key in state.selectedSubgroups },
                                onSelect = { index -> onToggleSubdomain(subgroups[index].key) },
                                true,
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(onClick = onOpenSetup) { ButtonLabel(text = t(L10nKey.interviewSetup)) }
                            // Enabled only when canStartPractice holds. That check needs
                            // isStarting to be false, so the creatingQuiz label only ever appears
                            // on a disabled button.
                            Button(onClick = onStartQuick, enabled = canStartPractice(state)) {
                                ButtonLabel(text = t(if (state.isStarting) L10nKey.creatingQuiz else L10nKey.startInterview))
                            }
                        }
                    }
                }
                item {
                    // These string ids must match the values hubTab holds and onSelectMode
                    // receives.
                    val tabs = listOf("history" to L10nKey.history, "saved" to L10nKey.savedQuestions)
                    // indexOfFirst gives -1 for a hubTab outside this list, and coerceAtLeast(0)
                    // then highlights the first tab. The content below also falls to history,
                    // because only "saved" picks the saved branch.
                    TabRow(selectedTabIndex = tabs.indexOfFirst { it.first == state.hubTab }.coerceAtLeast(0)) {
                        tabs.forEach { (tab, key) ->
                            Tab(selected = state.hubTab == tab, onClick = { onSelectMode(tab) }, text = { Text(t(key)) })
                        }
                    }
                }
                if (state.hubTab == "saved") {
                    // The empty hint waits until loading is done, so a first page still in flight
                    // doesn't read as an empty list.
                    if (state.savedQuestions.isEmpty() && !state.savedLoading) {
                        item { EmptyHint(t(L10nKey.noSavedQuestions), t(L10nKey.noSavedQuestionsHint)) }
                    }
                    // Keyed by quizId so rows keep their identity when one is unsaved or more are
                    // appended; LazyColumn keys must be unique within the list.
                    items(state.savedQuestions, key = { it.quizId }) { saved ->
                        InterviewCard {
                            InterviewRichText(saved.question, fontWeight = FontWeight.Medium, compact = true)
                            // Blank parts are dropped before joining, e.g. a blank level gives
                            // "topic · when" with no empty slot.
                            Text(
                                listOf(saved.topicLabel, saved.level, saved.whenLabel).filter { it.isNotBlank() }.joinToString(" · "),
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // Any save or unsave in flight, for whichever question, disables every
                            // unsave button.
                            TextButton(onClick = { onUnsave(saved.quizId) }, enabled = state.savingQuizId == null) {
                                Text(t(L10nKey.unsaveQuestion))
                            }
                        }
                    }
                    // The loading row and see-more never show together. More is offered only when
                    // not loading and fewer questions are held than the total, e.g. 20 of 45.
                    if (state.savedLoading) {
                        item { CircularProgressIndicator() }
                    } else if (state.savedQuestions.size < state.savedTotal) {
                        item { TextButton(onClick = onLoadMoreSaved) { Text(t(L10nKey.seeMore)) } }
                    }
                } else {
                    // History has no loading flag of its own; it arrives with the setup, so an
                    // empty list here means no attempts.
                    if (setup.history.isEmpty()) {
                        item { EmptyHint(t(L10nKey.noAttempts), t(L10nKey.noAttemptsHint)) }
                    }
                    // Keyed by attempt id. A row is clickable only while no result is being
                    // opened, so quick repeated taps don't open two sessions.
                    items(setup.history, key = { it.id }) { row ->
                        InterviewCard(Modifier.clickable(enabled = !state.isOpeningResult) { onOpenSession(row.id) }) {
                            Text(row.title, fontWeight = FontWeight.Medium)
                            Row {
                                // The time label takes the remaining width, which pushes the score
                                // to the end of the row.
                                Text(row.whenLabel, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
                                Text(row.scoreLabel, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Whether a practice can start now: the plan allows it and topics, level and difficulty are picked. */
internal fun canStartPractice(state: InterviewUiState): Boolean =
    state.setup?.canStart == true && state.selectedTopics.isNotEmpty() &&
        state.selectedLevel != null && state.selectedDifficulty != null && !state.isStarting

/**
 * Maps the plan string to its label; any value other than the three known ids shows planUnknown.
 */
private fun planLabel(plan: String, language: AppLanguage): String = L10n.text(
    when (plan) {
        "free" -> L10nKey.planFree
        "annual" -> L10nKey.planAnnual
        "lifetime" -> L10nKey.planLifetime
        else -> L10nKey.planUnknown
    },
    language,
)

@Composable
private fun EmptyHint(title: String, hint: String) {
    // A centred title and muted hint with vertical padding, used for the empty history list and
    // the empty saved list.
    Column(Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The card every interview block sits in. */
@Composable
internal fun InterviewCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth is chained after the caller's modifier, so a clickable passed in covers the
    // whole card.
    Card(modifier.fillMaxWidth()) {
        // Every block gets 14 dp padding and 8 dp between children. Content runs in ColumnScope,
        // so callers can use weight and alignment.
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}
