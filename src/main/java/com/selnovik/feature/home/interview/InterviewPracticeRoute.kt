/*
 * Hosts the interview practice flow. It collects the view model's state and language, starts the
 * first load and passes foreground and background lifecycle events to the view model. Each
 * one-shot field in the state (payment URL, open-take and open-result flags, error and action
 * messages) has its own keyed effect that consumes the field and then acts: it navigates the
 * nested NavHost, opens a Custom Tab or shows a snackbar. Destination contents receive the State
 * holders rather than plain values, so they read the latest state whenever they recompose.
 */
package com.selnovik.feature.home.interview

import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Interview practice, reached from Home and from Profile: a nested graph of hub, setup, take and
 * result over one [InterviewPracticeViewModel]. It opens the payment page of a plan checkout and
 * tells the view model when the app leaves and comes back to the foreground, so a finished
 * payment is picked up.
 */
@Composable
fun InterviewPracticeRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: InterviewPracticeViewModel = hiltViewModel(),
) {
    // The State holders are kept, not just their values, because the destination contents read
    // them later.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val languageHolder = viewModel.language.collectAsStateWithLifecycle()
    val state = uiStateHolder.value
    val navController = rememberNavController()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    LaunchedEffect(Unit) { viewModel.load() }
    // Keyed on the owner and the view model, so the observer is rebuilt and re-added if either
    // changes.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // ON_RESUME and ON_STOP bracket a trip out to the payment page; every other event
                // is ignored.
                Lifecycle.Event.ON_RESUME -> viewModel.onPaymentForeground()
                Lifecycle.Event.ON_STOP -> viewModel.onPaymentBackground()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The last expression is the effect's disposal result, built from the same owner and
        // observer.
        InterviewPracticeRouteDisposable(lifecycleOwner, observer)
    }
    LaunchedEffect(state.paymentUrl) {
        val url = state.paymentUrl ?: return@LaunchedEffect
        // Cleared before launching, so a later change back to the same URL still counts as a new
        // value.
        viewModel.consumePaymentUrl()
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    }
    LaunchedEffect(state.openTake) {
        if (state.openTake) {
            viewModel.consumeOpenTake()
            // The flag is cleared before navigating so the next attempt can set it again.
            navController.navigate(InterviewRoutes.TAKE)
        }
    }
    LaunchedEffect(state.openResult) {
        if (state.openResult) {
            viewModel.consumeOpenResult()
            // A finished attempt is not taken again with back.
            navController.navigate(InterviewRoutes.RESULT) {
                // Removes TAKE and everything above it, so back from RESULT lands on the screen
                // below the take.
                popUpTo(InterviewRoutes.TAKE) { inclusive = true }
            }
        }
    }
    // Errors and action messages share one host. showSnackbar shows one message at a time and
    // suspends until it is dismissed, and each field is cleared only afterwards.
    LaunchedEffect(state.errorMessage) {
        val message = state.errorMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeError()
    }
    LaunchedEffect(state.actionMessage) {
        val message = state.actionMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeActionMessage()
    }

    // Built once per view model and controller, so recomposition reuses the same content objects.
    val hub = remember(viewModel, navController) {
        InterviewPracticeRouteContent(onBack, viewModel, navController, uiStateHolder, languageHolder)
    }
    val result = remember(viewModel, navController) {
        InterviewPracticeResultRoute(navController, viewModel, uiStateHolder, languageHolder)
    }
    Box(modifier.fillMaxSize()) {
        NavHost(navController = navController, startDestination = InterviewRoutes.HUB) {
            // hub is invoked with the composable scope as receiver and the back stack entry.
            composable(InterviewRoutes.HUB) { entry -> hub.invoke(this, entry) }
            composable(
                InterviewRoutes.SETUP,
                content = interviewSetupContent(navController, viewModel, uiStateHolder, languageHolder),
            )
            composable(
                InterviewRoutes.TAKE,
                content = interviewTakeContent(navController, viewModel, uiStateHolder, languageHolder),
            )
            composable(InterviewRoutes.RESULT) { entry -> with(result) { invoke(entry) } }
        }
        // Placed over the NavHost, so snackbars show on every destination.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter).padding(16.dp))
    }
}
