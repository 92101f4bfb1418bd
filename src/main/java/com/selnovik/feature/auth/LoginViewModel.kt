package com.selnovik.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.SignInResult
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import com.selnovik.core.auth.oauth.OAuthReturn
import com.selnovik.core.auth.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** One-shot outcomes of the login screen that lead away from it. */
sealed interface LoginEvent {
    /** The session is stored; the auth flow can close. */
    data object SignedIn : LoginEvent

    /** The server asks for a second factor; [token] goes to the two-factor screen. */
    data class TwoFactorRequired(val token: String) : LoginEvent
}

/**
 * Sign-in with username or email and password, and the return of a Google/GitHub sign-in: the
 * pending [OAuthReturn] on [OAuthCallbackBus] is taken once by [takeOAuthReturns], consumed and
 * exchanged for a session.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val oauthCallbackBus: OAuthCallbackBus,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private val _events = Channel<LoginEvent>(Channel.BUFFERED)

    /** Each event is received once, by one collector. */
    val events: Flow<LoginEvent> = _events.receiveAsFlow()

    /**
     * Takes the returns while the login screen is shown (its caller cancels this when the screen
     * goes), so a view model whose screen has closed leaves them to the one on screen.
     */
    suspend fun takeOAuthReturns() {
        oauthCallbackBus.pending.filterNotNull().collect { pending ->
            // Cleared first, so the same return is never handled twice.
            oauthCallbackBus.consume()
            onOAuthReturn(pending)
        }
    }

    fun onUsernameChange(value: String) = _uiState.update { it.copy(username = value) }

    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value) }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun signIn() {
        val state = _uiState.value
        if (state.isLoading) return
        if (state.username.isBlank() || state.password.isEmpty()) {
            _uiState.update { it.copy(errorMessage = L10n.text(L10nKey.enterCredentials, languageStore.current)) }
            return
        }
        runSignIn { authRepository.signIn(state.username, state.password) }
    }

    /** The address that starts a sign-in with [provider] ("google" or "github") in the browser. */
    fun oauthStartUrl(provider: String): String = authRepository.oauthStartUrl(provider)

    /** Called when no browser could open the sign-in address. */
    fun onOAuthLaunchFailed() =
        _uiState.update { it.copy(errorMessage = L10n.text(L10nKey.oauthUrlInvalid, languageStore.current)) }

    private suspend fun onOAuthReturn(pending: OAuthReturn) {
        when (pending) {
            is OAuthReturn.Exchange -> runSignIn { authRepository.exchangeOAuth(pending.code) }
            is OAuthReturn.TwoFactor -> _events.send(LoginEvent.TwoFactorRequired(pending.tempToken))
            is OAuthReturn.Failed -> _uiState.update {
                it.copy(errorMessage = oauthLinkError(pending.error, languageStore.current))
            }
        }
    }

    private fun runSignIn(request: suspend () -> SignInResult) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = request()
            _uiState.update { it.copy(isLoading = false) }
            when (result) {
                is SignInResult.Success -> _events.send(LoginEvent.SignedIn)
                is SignInResult.TwoFactorRequired -> _events.send(LoginEvent.TwoFactorRequired(result.twoFaToken))
                is SignInResult.Failure -> _uiState.update { it.copy(errorMessage = result.message) }
            }
        }
    }
}

/**
 * Only "account_exists" gets a specific message; any other code gets the generic OAuth failure.
 */
private fun oauthLinkError(error: String, language: AppLanguage): String {
    return when (error) {
        "account_exists" -> L10n.text(L10nKey.oauthAccountExists, language)
        else -> L10n.text(L10nKey.oauthFailed, language)
    }
}
