/*
 * Shows the study diary. The route collects the view model's UI state and language with lifecycle
 * awareness, starts the first load, turns errors into snackbars and hands everything to a
 * stateless screen. The screen picks a spinner, a full-screen retry state or a pull-to-refresh
 * list, based on whether data is present and whether loading is under way. The list stacks a
 * streak item, the day and week minute totals, the recent daily entries and the weekly summaries.
 * All of its text is looked up through L10n in the current language.
 */
package com.selnovik.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.home.model.StudyStreak

/**
 * The study diary, reached from Home and from Profile. The view model does not load by itself,
 * so the route starts the first load.
 */
@Composable
fun StudyDiaryRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StudyDiaryViewModel = hiltViewModel(),
) {
    // Both flows are collected only while the lifecycle is at least started. uiState drives every
    // branch of the screen, and language feeds each text lookup.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Remembered so the snackbar queue survives recomposition; it is shared with the screen's
    // SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so it runs once each time the route enters composition, not on every
    // recomposition; later reloads go through onRefresh instead.
    LaunchedEffect(Unit) { viewModel.load() }
    // Restarts whenever the error text changes, so a new message cancels the wait on the one still
    // showing.
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        // Without data the message stays in state for the full-screen error.
        if (uiState.data != null) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the error is
            // cleared only after it has been shown. Clearing it to null lets the same text trigger
            // this effect again later.
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    // The retry button on the error state and pull-to-refresh both call load with refresh = true.
    StudyDiaryScreen(
        uiState = uiState,
        language = language,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onRefresh = { viewModel.load(refresh = true) },
        modifier = modifier,
    )
}

/** Stateless diary: streak card, minutes, the last seven days' lectures and the weekly summaries. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudyDiaryScreen(
    uiState: StudyDiaryUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local helpers resolve keys in the current language; f spreads its arguments into
    // L10n.format.
    fun t(key: L10nKey) = L10n.text(key, language)
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(t(L10nKey.studyDiary)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val data = uiState.data
        // The Scaffold padding keeps every state below the top bar.
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters: the loading check must come before the plain null check, or a first
            // load would show the failure state. Once data exists, a reload keeps the list and
            // shows progress only through the pull-to-refresh indicator.
            when {
                data == null && uiState.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // Reached with no data and nothing loading. The route leaves the error text in
                // state for this case, and a null text shows as an empty message.
                data == null -> EmptyStateContent(
                    title = t(L10nKey.diaryLoadFailed),
                    message = uiState.errorMessage.orEmpty(),
                    action = { Button(onClick = onRefresh) { ButtonLabel(text = t(L10nKey.retry)) } },
                )
                else -> PullToRefreshBox(isRefreshing = uiState.isRefreshing, onRefresh = onRefresh) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // StudyDiaryItem is built from the whole data and the language, and
                        // Content is called with it as receiver.
                        item { with(StudyDiaryItem(data, language)) { Content() } }
                        item {
                            HomePanel(Modifier.fillMaxWidth()) {
                                // A missing minute total shows as 0 rather than hiding the line.
                                Text(f(L10nKey.minutesToday, data.todayMinutes ?: 0))
                                Text(f(L10nKey.minutesThisWeek, data.weekMinutes ?: 0))
                            }
                        }
                        item { DiaryHeader(t(L10nKey.last7Days)) }
                        // A null list is treated like an empty one, so the placeholder panel shows
                        // in both cases.
                        val daily = data.dailyLogs.orEmpty()
                        if (daily.isEmpty()) {
                            item {
                                HomePanel(Modifier.fillMaxWidth()) {
                                    Text(t(L10nKey.noRecentLectures), fontWeight = FontWeight.Medium)
                                    Text(t(L10nKey.noRecentLecturesHint), style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        } else {
                            // One panel per daily log, in the order the data gives them.
                            items(daily) { entry ->
                                HomePanel(Modifier.fillMaxWidth()) { StudyDiaryEntryRow(entry, language).Content() }
                            }
                        }
                        // Unlike the daily section, an empty or null weekly list also drops its
                        // header, so nothing of this section appears.
                        val weekly = data.weeklyLogs.orEmpty()
                        if (weekly.isNotEmpty()) {
                            item { DiaryHeader(t(L10nKey.byWeek)) }
                            items(weekly) { week ->
                                HomePanel(Modifier.fillMaxWidth()) {
                                    // The localized week label and the year are joined with a
                                    // middle dot.
                                    Text("${f(L10nKey.weekOfYear, week.weekOfYear)} · ${week.year}", fontWeight = FontWeight.Medium)
                                    Text(f(L10nKey.minutesCount, week.totalMinutes))
                                    // lecturesAndQuizzes takes two arguments, lectures first and
                                    // quizzes second.
                                    Text(
                                        f(L10nKey.lecturesAndQuizzes, week.lecturesWatched, week.quizzesCompleted),
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DiaryHeader(title: String) {
    // Shared section heading for the daily and weekly lists.
    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

/** What the diary shows in place of the streak card while nothing has been studied yet. */
class StudyDiaryEmptyPanel(private val language: AppLanguage) {
    /**
     * Emits two bare Text calls with no container of its own, so they lay out in whatever scope
     * the caller calls Content from.
     */
    @Composable
    fun Content() {
        Text(L10n.text(L10nKey.studyStreak, language), style = MaterialTheme.typography.titleMedium)
        Text(
            L10n.text(L10nKey.keepStreak, language),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Current and longest streak, the last seven days as ticks, and the per-session averages. */
@Composable
fun StudyStreakCard(streak: StudyStreak, language: AppLanguage) {
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    HomePanel(Modifier.fillMaxWidth()) {
        Text(L10n.text(L10nKey.studyStreak, language), style = MaterialTheme.typography.titleMedium)
        // The current streak is the headline figure; the longest streak follows in small type.
        Text(f(L10nKey.streakDays, streak.current), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(f(L10nKey.streakRecord, streak.longest), style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One 14 dp dot per entry in weekCompleted: primary colour for true, outline colour
            // for false. The row has as many dots as the list has entries.
            streak.weekCompleted.forEach { done ->
                Box(
                    Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(
                            if (done) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                        ),
                )
            }
        }
        Text(f(L10nKey.minutesPerSession, streak.avgMinutes), style = MaterialTheme.typography.bodySmall)
        // The average is formatted to one decimal before localisation, e.g. 3.14 becomes 3.1.
        // String.format uses the default locale, so the separator may be a comma.
        Text(f(L10nKey.lecturesPerSession, "%.1f".format(streak.avgLectures)), style = MaterialTheme.typography.bodySmall)
        Text(f(L10nKey.lecturesThisWeek, streak.weeklyLectures), style = MaterialTheme.typography.bodySmall)
    }
}
