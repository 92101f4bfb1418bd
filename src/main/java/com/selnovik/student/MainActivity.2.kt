package com.selnovik.student

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.feature.auth.AuthNavHost
import com.selnovik.student.ui.FirstLanguageScreen
import com.selnovik.student.ui.MainScaffold
import com.selnovik.student.ui.OnboardingScreen
import com.selnovik.student.ui.SplashScreen

/**
 * Shows one full-screen destination chosen by appScreen. Callbacks only report to the view model,
 * which moves between screens.
 */
@Composable
private fun SelnoVikRoot(viewModel: AppRootViewModel = hiltViewModel()) {
    // All flows are collected before the branch, so subscriptions stay the same whichever screen
    // is shown. Collection pauses while the lifecycle is below STARTED.
    val appScreen by viewModel.appScreen.collectAsStateWithLifecycle()
    val showAuth by viewModel.showAuth.collectAsStateWithLifecycle()
    val authStartRoute by viewModel.authStartRoute.collectAsStateWithLifecycle()
    val signedInNonce by viewModel.signedInNonce.collectAsStateWithLifecycle()
    val isAuthenticated by viewModel.isAuthenticated.collectAsStateWithLifecycle()

    when (appScreen) {
        AppScreen.Splash -> SplashScreen(Modifier.fillMaxSize())
        AppScreen.Language -> FirstLanguageScreen(
            onContinue = { viewModel.completeLanguageChoice() },
            modifier = Modifier.fillMaxSize(),
        )
        AppScreen.Onboarding -> OnboardingScreen(
            onStartLearning = { viewModel.completeOnboarding() },
            modifier = Modifier.fillMaxSize(),
        )
        AppScreen.Main -> Box(Modifier.fillMaxSize()) {
            MainScaffold(
                isAuthenticated = isAuthenticated,
                signedInNonce = signedInNonce,
                onOpenAuth = viewModel::openAuth,
                onGoRegister = viewModel::openSignUp,
                modifier = Modifier.fillMaxSize(),
            )
            // The auth flow is drawn on top of the main scaffold while it is shown.
            if (showAuth) {
                // Being inside the if, the host leaves composition when showAuth turns false, so
                // its remembered navigation state is dropped and each opening begins again at
                // authStartRoute.
                AuthNavHost(
                    onClose = viewModel::dismissAuth,
                    onSignedIn = viewModel::onSignedIn,
                    modifier = Modifier.fillMaxSize(),
                    startRoute = authStartRoute,
                )
            }
        }
    }
}
