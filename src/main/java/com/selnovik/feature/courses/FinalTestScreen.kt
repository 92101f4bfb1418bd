/*
 * Draws a timed final test in Compose. FinalTestRoute collects the UI state and language from the
 * view model, shows errors and action messages in a snackbar, and passes view model methods down
 * as callbacks. FinalTestScreen is stateless: it provides the language so that t and tf can
 * localize text, then shows one body chosen by priority: the submit result, the loaded questions,
 * a loading spinner, or an error with retry. The question body shows one question at a time with a
 * countdown, a progress bar, option chips and navigation, and the last question gets a submit
 * button instead of next.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.feature.courses.model.FinalTestSubmitOutcome

/**
 * The content language for [t] and [tf]. This default applies only outside a provider; the final
 * test and the course player provide the language collected from their view models.
 */
internal val LocalCourseLanguage = staticCompositionLocalOf { AppLanguage.Vietnamese }

/**
 * Reads the language from LocalCourseLanguage and asks L10n for the text, so it only works during
 * composition and gives the view model's language only below the provider in FinalTestScreen.
 */
@Composable
internal fun t(key: L10nKey): String = LocalCourseLanguage.current.let { language ->
    L10n.text(key, language)
}

/**
 * Works like t, but formats the text with the given arguments, which are spread into L10n.format
 * in the order given.
 */
@Composable
internal fun tf(key: L10nKey, vararg args: Any?): String = LocalCourseLanguage.current.let { language ->
    L10n.format(key, language, *args)
}

@Composable
internal fun FinalTestRoute(
    onBack: () -> Unit,
    onViewCertificates: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FinalTestViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED and resumes afterwards, so the timer
    // and other state are read only while the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Errors are shown as a snackbar only once questions are loaded; otherwise the content shows them.
    LaunchedEffect(uiState.errorMessage) {
        // The effect restarts whenever errorMessage changes, and a null message ends it with
        // nothing shown.
        val message = uiState.errorMessage ?: return@LaunchedEffect
        // While no questions are loaded the error is left unconsumed, so the retry view in
        // FinalTestScreen can still show it. The effect is keyed only on the message, so a change
        // to questionSet alone does not rerun it.
        if (uiState.questionSet != null) {
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed, so the error is cleared only
            // after that. If a new message restarts the effect first, the old one is never
            // consumed here.
            viewModel.consumeError()
        }
    }
    // Action messages are shown whether or not questions are loaded, and they are consumed after
    // the snackbar is dismissed, in the same way as errors.
    LaunchedEffect(uiState.actionMessage) {
        uiState.actionMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeActionMessage()
        }
    }

    // The view model methods are passed as references, so FinalTestScreen holds no state of its
    // own and can be driven with any state.
    FinalTestScreen(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onRetry = viewModel::reload,
        onSelectAnswer = viewModel::selectAnswer,
        onPrevious = viewModel::goToPrevious,
        onNext = viewModel::goToNext,
        // After the time is up a failed forced submit is retried forced, so unanswered questions
        // cannot block it.
        onSubmit = { viewModel.submit(force = uiState.isTimeUp) },
        onViewCertificates = onViewCertificates,
        language = language,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FinalTestScreen(
    uiState: FinalTestUiState,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onSelectAnswer: (Long, Long, Boolean) -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSubmit: () -> Unit,
    onViewCertificates: () -> Unit,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    // Every call to t or tf below this point, including the one in the top bar, resolves text in
    // the language collected by the route.
    CompositionLocalProvider(LocalCourseLanguage provides language) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = { Text(t(L10nKey.finalTest)) },
                    navigationIcon = {
                        IconButton(onClick = onBack, enabled = !uiState.isSubmitting) {
                            // No content description is set, so screen readers get no label for
                            // this icon.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                )
            },
            snackbarHost = {
                SnackbarHost(snackbarHostState)
            },
        ) { paddingValues ->
            val contentModifier = Modifier.padding(paddingValues)
            // Copying the result to a local lets the when branch below pass it on as non-null.
            val result = uiState.submitResult
            // The branch order sets the priority. A result wins even if questions are still
            // loaded. Loaded questions win over isLoading, so a reload keeps them on screen. The
            // retry view shows only when there is none of these.
            when {
                result != null -> FinalTestResultContent(
                    result = result,
                    isTimeUp = uiState.isTimeUp,
                    onBack = onBack,
                    onViewCertificates = onViewCertificates,
                    modifier = contentModifier,
                )
                // Only uiState is passed, and the content reads the question set from it again.
                uiState.questionSet != null -> FinalTestQuestionContent(
                    uiState = uiState,
                    onSelectAnswer = onSelectAnswer,
                    onPrevious = onPrevious,
                    onNext = onNext,
                    onSubmit = onSubmit,
                    modifier = contentModifier,
                )
                // The spinner appears only when there is no result and no questions yet.
                uiState.isLoading -> Box(
                    modifier = contentModifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
                else -> Column(
                    modifier = contentModifier
                        .fillMaxSize()
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // If there is no error message, only the retry button is shown.
                    uiState.errorMessage?.let { Text(it) }
                    Button(onClick = onRetry) { Text(t(L10nKey.retry)) }
                }
            }
        }
    }
}

@Composable
private fun FinalTestQuestionContent(
    uiState: FinalTestUiState,
    onSelectAnswer: (Long, Long, Boolean) -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // FinalTestScreen already checks for null, so this return is only a guard.
    val questionSet = uiState.questionSet ?: return
    val questions = questionSet.questions
    // An index outside the list draws nothing at all, not even the navigation buttons.
    val question = questions.getOrNull(uiState.currentIndex) ?: return
    // The position is one-based, so index 2 of 5 questions gives 3 / 5 = 0.6. coerceAtLeast(1)
    // keeps the divisor above zero.
    val progress = ((uiState.currentIndex + 1).toFloat() / questions.size.coerceAtLeast(1).toFloat())

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Numbered from one, for example "3" of "5" when currentIndex is 2.
            Text(
                text = tf(L10nKey.questionOf, uiState.currentIndex + 1, questions.size),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // At 60 seconds or less, the icon and the time below both switch to the error
                // color. For example, 60 is shown as error and 61 as onSurface.
                Icon(
                    imageVector = Icons.Default.AccessTime,
                    contentDescription = null,
                    tint = if (uiState.remainingSeconds <= 60) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                )
                Text(
                    text = formatTimer(uiState.remainingSeconds),
                    modifier = Modifier.padding(start = 4.dp),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = if (uiState.remainingSeconds <= 60) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                )
            }
        }

        // The lambda form of progress reads the value when drawing, not when composing.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
        )

        Text(
            text = question.question,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
        )

        // An option counts as selected when the answers for this question contain its id. A
        // question with no entry has nothing selected.
        question.options.forEach { option ->
            val selected = uiState.answers[question.id]?.contains(option.id) == true
            // The click passes the question id, the option id and the question's
            // multipleCorrectAnswers flag. The chip shows only what uiState.answers holds, so it
            // changes only after the state updates.
            FilterChip(
                selected = selected,
                onClick = {
                    onSelectAnswer(question.id, option.id, question.multipleCorrectAnswers)
                },
                label = { Text("${option.label}. ${option.text}") },
                modifier = Modifier.fillMaxWidth(),
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Disabled on the first question and while submitting.
            OutlinedButton(
                onClick = onPrevious,
                enabled = uiState.currentIndex > 0 && !uiState.isSubmitting,
                modifier = Modifier.weight(1f),
            ) { Text(t(L10nKey.previous)) }

            // lastIndex is size minus one, so with 5 questions, indexes 0 to 3 show next and index
            // 4 shows submit.
            if (uiState.currentIndex < questions.lastIndex) {
                Button(
                    onClick = onNext,
                    enabled = !uiState.isSubmitting,
                    modifier = Modifier.weight(1f),
                ) { Text(t(L10nKey.next)) }
            } else {
                // Disabled while submitting, so repeated taps cannot start a second submit.
                Button(
                    onClick = onSubmit,
                    enabled = !uiState.isSubmitting,
                    modifier = Modifier.weight(1f),
                ) {
                    // While submitting, a small spinner replaces the label inside the disabled
                    // button.
                    if (uiState.isSubmitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.padding(4.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        ButtonLabel(
                            text = t(L10nKey.submit),
                            icon = Icons.AutoMirrored.Default.Send,
                        )
                    }
                }
            }
        }

        // The pass threshold comes from the question set and not from a result, because no result
        // exists yet.
        Text(
            text = tf(L10nKey.passThreshold, questionSet.passThresholdPercent),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun FinalTestResultContent(
    result: FinalTestSubmitOutcome,
    isTimeUp: Boolean,
    onBack: () -> Unit,
    onViewCertificates: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both the banner text and its color depend only on result.passed.
        Text(
            text = t(if (result.passed) L10nKey.passedBanner else L10nKey.failedBanner),
            style = MaterialTheme.typography.displaySmall,
            color = if (result.passed) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.error
            },
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = tf(L10nKey.correctOf, result.correctAnswers, result.totalQuestions),
            style = MaterialTheme.typography.titleLarge,
        )
        // The score is formatted with one decimal and a literal percent sign, so 87.456 becomes
        // "87.5%". String.format uses the default locale, so the decimal separator can be a comma.
        Text(
            text = tf(L10nKey.scoreLine, "%.1f%%".format(result.scorePercent), result.passThresholdPercent),
            style = MaterialTheme.typography.bodyLarge,
        )
        // The timeout note depends on the current UI state and not on the result, so it also
        // appears next to a passing result.
        if (isTimeUp) {
            Text(
                text = t(L10nKey.finalTestTimedOut),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The certificate button appears only for a passed result, and back is always offered.
        if (result.passed) {
            Button(
                onClick = onViewCertificates,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(t(L10nKey.viewCertificate)) }
        }
        OutlinedButton(
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(t(L10nKey.back)) }
    }
}

/**
 * Minutes are not capped at 59 and seconds are padded to two digits, so 125 gives "2:05" and 3600
 * gives "60:00".
 */
private fun formatTimer(totalSeconds: Int): String {
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return "%d:%02d".format(minutes, seconds)
}
