package com.selnovik.student

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.InstallCoordinator
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.student.data.OnboardingPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AppRootViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val installCoordinator: InstallCoordinator,
    private val onboardingPreferences: OnboardingPreferences,
    private val languageStore: ContentLanguageStore,
    oauthCallbackBus: OAuthCallbackBus,
) : ViewModel() {

    /**
     * Flips to true once, SPLASH_MIN_MS after creation, so the splash lasts at least 800 ms even
     * when the SDK is ready sooner.
     */
    private val _splashFinished = MutableStateFlow(false)

    private val _showAuth = MutableStateFlow(false)
    val showAuth: StateFlow<Boolean> = _showAuth.asStateFlow()

    // "login" or "sign_up" — which screen the auth overlay opens on.
    private val _authStartRoute = MutableStateFlow("login")
    val authStartRoute: StateFlow<String> = _authStartRoute.asStateFlow()

    /**
     * Set by openAuth, openSignUp and a pending OAuth return; cleared by onSignedIn and
     * dismissAuth.
     */
    private var returnHomeAfterAuth = false

    /**
     * A counter rather than a flag, so every sign-in is a new value that observers can react to,
     * even after an earlier one.
     */
    private val _signedInNonce = MutableStateFlow(0)
    val signedInNonce: StateFlow<Int> = _signedInNonce.asStateFlow()

    /**
     * Auth gate, from the shared [AuthRepository]:
     * - authenticated:   logged in AND the SDK is synced/ready.
     * - Initial state is false until the combined flows have emitted.
     */
    val isAuthenticated: StateFlow<Boolean> = combine(
        authRepository.sessionFlow,
        authRepository.isReady,
    ) { session, ready ->
        ready && session != null
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        initialValue = false,
    )

    // Splash shows until the SDK is ready AND the minimum splash duration has elapsed. After that,
    // the language step shows while neither the language has been chosen nor onboarding seen, the
    // onboarding tour while it hasn't been seen, and the main app otherwise.
    val appScreen: StateFlow<AppScreen> = combine(
        authRepository.isReady,
        onboardingPreferences.hasSeenOnboarding,
        onboardingPreferences.hasChosenLanguage,
        _splashFinished,
    ) { ready, onboardingSeen, languageChosen, finished ->
        if (!ready || !finished) {
            AppScreen.Splash
        } else if (!onboardingSeen && !languageChosen) {
            // Brand-new install — language first, then the onboarding pages.
            AppScreen.Language
        } else if (!onboardingSeen) {
            // Language already chosen — on to the onboarding tour.
            AppScreen.Onboarding
        } else {
            // Onboarding seen wins here even if the language flag was never set.
            AppScreen.Main
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        initialValue = AppScreen.Splash,
    )

    init {
        viewModelScope.launch {
            delay(SPLASH_MIN_MS)
            _splashFinished.value = true
        }
        // Register this install whenever a session exists.
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                if (session != null) {
                    // Runs on every non-null session emission, not just the first, so ensure() may
                    // be called repeatedly for the same session.
                    installCoordinator.ensure()
                    // Close the auth sheet however we signed in.
                    if (_showAuth.value) onSignedIn()
                }
            }
        }
        // A pending OAuth return opens the auth sheet on the login screen and marks the student to
        // be taken home once signed in.
        viewModelScope.launch {
            oauthCallbackBus.pending.collect { pending ->
                if (pending != null) {
                    _authStartRoute.value = "login"
                    returnHomeAfterAuth = true
                    // Setting the route before showing the sheet means it opens on the login
                    // screen.
                    _showAuth.value = true
                }
            }
        }
    }

    fun openAuth() { _authStartRoute.value = "login";   returnHomeAfterAuth = true; _showAuth.value = true }
    fun openSignUp() { _authStartRoute.value = "sign_up"; returnHomeAfterAuth = true; _showAuth.value = true }
    fun onSignedIn() {
        _showAuth.value = false
        // Bump the nonce once so observers can navigate home; further calls are no-ops until the
        // sheet is opened again.
        if (!returnHomeAfterAuth) return
        returnHomeAfterAuth = false
        _signedInNonce.update { it + 1 }
    }
    // Just close the sheet, without signalling a return home.
    fun dismissAuth() { returnHomeAfterAuth = false; _showAuth.value = false }

    /**
     * Language step done → persist the student's course-catalog language, then advance to the
     * onboarding tour.
     */
    fun completeLanguageChoice() {
        viewModelScope.launch {
            // The flag is set only after the language write returns; if the write throws, the
            // language step shows again.
            languageStore.set(languageStore.current)
            onboardingPreferences.setHasChosenLanguage(true)
        }
    }

    /** Onboarding finished — persist it so we never show it again, then advance to the app. */
    fun completeOnboarding() {
        // The screen changes only once the stored flag emits true, not when this call returns.
        viewModelScope.launch { onboardingPreferences.setHasSeenOnboarding(true) }
    }

    private companion object {
        // Minimum time the splash stays visible.
        const val SPLASH_MIN_MS = 800L
    }
}
