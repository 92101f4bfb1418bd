/*
 * Shows one course's detail page and turns the view model's output into screen actions.
 * CourseDetailRoute collects the view model's state, language and one-off events, opens the
 * payment page and shows snackbars for those events, and passes lifecycle resume and stop on to
 * the view model. CourseDetailScreen holds no state. It picks the course content, a spinner or an
 * error view from the state it is given. CourseDetailContent lays out the facts, the action
 * buttons, the HTML description and the read-only curriculum. User actions travel back only
 * through the callbacks the route passes down.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.courses.model.CourseDetail
import com.selnovik.feature.courses.model.formatCourseDuration
import com.selnovik.feature.courses.ui.CourseLoadErrorContent
import com.selnovik.feature.courses.ui.CourseRichHtmlContent
import com.selnovik.feature.courses.util.PaymentBrowser

/**
 * One course: its description and curriculum, and the trial, purchase and study actions. The
 * payment page opens in a Custom Tab; on return the view model polls the enrollment.
 */
@Composable
fun CourseDetailRoute(
    onBack: () -> Unit,
    onOpenPlayer: (Long) -> Unit,
    onRequestLogin: () -> Unit,
    viewModel: CourseDetailViewModel = hiltViewModel(),
) {
    // Both flows are collected only while the screen is at least started, so values emitted in the
    // background are picked up when the screen returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Remembered, so the same host and its snackbar queue outlive recompositions; the event
    // collector and the Scaffold share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Keyed on the view model, so the collector starts once per view model and recomposition does
    // not restart it. showSnackbar suspends until the snackbar closes, so events are handled one
    // at a time and a later event waits behind a message that is still showing.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is CourseDetailUiEvent.OpenPayment -> {
                    // The view model is told before the tab is launched. It therefore already
                    // knows a payment is under way when leaving for the tab stops this screen and
                    // onPaymentBackground fires.
                    viewModel.onPaymentOpened()
                    PaymentBrowser.open(context, event.url)
                }
                is CourseDetailUiEvent.ShowMessage -> snackbarHostState.showSnackbar(event.message)
                // `language` is a delegated state read inside the coroutine, so each snackbar text
                // uses the language in effect when the event arrives.
                CourseDetailUiEvent.TrialStarted ->
                    snackbarHostState.showSnackbar(L10n.text(L10nKey.trialStarted, language))
                CourseDetailUiEvent.PaymentReturn ->
                    snackbarHostState.showSnackbar(L10n.text(L10nKey.paymentUpdating, language))
            }
        }
    }
    // Coming back from the payment tab resumes the screen, which re-checks the enrollment; going
    // to the background stops a running check.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer moves if the owner changes. A newly added
    // observer is brought up to the owner's current state. So onScreenResume also runs once when
    // the screen first appears resumed, not only after a return from the tab.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.onScreenResume()
                Lifecycle.Event.ON_STOP -> viewModel.onPaymentBackground()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops the lifecycle from calling into the view model
        // after this screen has left composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Retry, trial and purchase go to view model method references; back, player and login
    // navigation stay with the caller.
    CourseDetailScreen(
        uiState = uiState,
        language = language,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onRetry = viewModel::reload,
        onStartTrial = viewModel::startTrial,
        onPurchase = viewModel::purchase,
        onOpenPlayer = onOpenPlayer,
        onRequestLogin = onRequestLogin,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CourseDetailScreen(
    uiState: CourseDetailUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onStartTrial: () -> Unit,
    onPurchase: () -> Unit,
    onOpenPlayer: (Long) -> Unit,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once, so the title and the branch below see the same value.
    val course = uiState.course
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        course?.title ?: L10n.text(L10nKey.detail, language),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = L10n.text(L10nKey.back, language))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val contentModifier = Modifier.padding(padding)
        // Order matters. A loaded course wins over isLoading, so a reload with a course already
        // shown keeps the content instead of flashing a spinner. The error view appears only with
        // no course and no load running, and uses a generic text when errorMessage is null.
        when {
            course != null -> CourseDetailContent(
                course = course,
                uiState = uiState,
                language = language,
                onStartTrial = onStartTrial,
                onPurchase = onPurchase,
                onOpenPlayer = onOpenPlayer,
                onRequestLogin = onRequestLogin,
                modifier = contentModifier,
            )
            uiState.isLoading -> CenteredProgress(contentModifier)
            else -> CourseLoadErrorContent(
                message = uiState.errorMessage ?: L10n.text(L10nKey.courseDetailFailed, language),
                onRetry = onRetry,
                modifier = contentModifier,
            )
        }
    }
}

@Composable
private fun CourseDetailContent(
    course: CourseDetail,
    uiState: CourseDetailUiState,
    language: AppLanguage,
    onStartTrial: () -> Unit,
    onPurchase: () -> Unit,
    onOpenPlayer: (Long) -> Unit,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One flag covers both requests. While a trial start or a checkout is running, the trial and
    // buy buttons are both disabled, so only one of them can be in flight from this screen.
    val busy = uiState.isTrialLoading || uiState.isCheckoutLoading
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(course.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        // A blank summary is treated like a missing one, so no empty line is drawn.
        course.summary?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
        course.instructorName?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
        // Null entries are dropped before joining. A missing duration leaves two parts with one "
        // · " between them rather than an empty slot.
        val facts = listOfNotNull(
            L10n.format(L10nKey.lectureCount, language, course.totalLectures),
            formatCourseDuration(course.durationMinutes),
            L10n.format(L10nKey.learnersCount, language, course.totalEnrolled),
        )
        Text(facts.joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
        Text(
            course.displayPrice,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
        )

        // Actions: study when enrolled; otherwise sign in, start the free course or trial, or buy.
        // A trial enrollment can still be bought.
        val canBuy = !course.isFree && uiState.paymentsEnabled &&
            (!course.isEnrolled || course.enrollmentStatus == "TRIAL")
        // The first matching case wins, so at most one button shows here. A signed-out user sees
        // only Sign in, because the buy button below also requires isAuthenticated. A paid course
        // with no trial that the user is not enrolled in gets no button here and only Buy below;
        // if payments are also off, the screen offers no action. Example: a paid course with a
        // TRIAL enrollment shows Continue here and, since canBuy holds, Buy as well.
        when {
            !uiState.isAuthenticated -> Button(onClick = onRequestLogin, modifier = Modifier.fillMaxWidth()) {
                Text(L10n.text(L10nKey.login, language))
            }
            course.isEnrolled -> Button(onClick = { onOpenPlayer(course.courseId) }, modifier = Modifier.fillMaxWidth()) {
                Text(L10n.text(L10nKey.continueCourse, language))
            }
            course.isFree -> Button(onClick = onStartTrial, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                // While the request runs, the label switches to the opening text; free enrollment
                // and trial share that key.
                Text(L10n.text(if (uiState.isTrialLoading) L10nKey.openingTrial else L10nKey.enrollFree, language))
            }
            course.allowFreeTrial -> OutlinedButton(onClick = onStartTrial, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                Text(L10n.text(if (uiState.isTrialLoading) L10nKey.openingTrial else L10nKey.freeTrial, language))
            }
        }
        if (uiState.isAuthenticated && canBuy) {
            Button(onClick = onPurchase, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                // During checkout the button, already disabled through busy, swaps the price for a
                // small spinner and an opening text.
                if (uiState.isCheckoutLoading) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    Text(L10n.text(L10nKey.openingPayment, language), Modifier.padding(start = 8.dp))
                } else {
                    Text(L10n.format(L10nKey.buyWithPrice, language, course.displayPrice))
                }
            }
        }

        HorizontalDivider()
        Text(L10n.text(L10nKey.description, language), style = MaterialTheme.typography.titleMedium)
        val description = course.description
        // A null or blank description shows a placeholder, so the HTML view is never given empty
        // input.
        if (description.isNullOrBlank()) {
            Text(L10n.text(L10nKey.noDetailContent, language), style = MaterialTheme.typography.bodyMedium)
        } else {
            CourseRichHtmlContent(html = description)
        }

        HorizontalDivider()
        Text(L10n.text(L10nKey.courseContent, language), style = MaterialTheme.typography.titleMedium)
        // Topics and lectures are listed in the order the model gives them. These rows are not
        // clickable.
        course.topics.forEach { topic ->
            Text(topic.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            topic.lectures.forEach { lecture ->
                Row(Modifier.fillMaxWidth().padding(start = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(lecture.title, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                    // The preview label is present only when isPreview is set, because takeIf
                    // yields null otherwise. A preview lecture with a duration reads "label ·
                    // duration". With neither part the trailing text is an empty string.
                    val trailing = listOfNotNull(
                        L10n.text(L10nKey.preview, language).takeIf { lecture.isPreview },
                        formatCourseDuration(lecture.durationMinutes),
                    ).joinToString(" · ")
                    Text(trailing, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}
