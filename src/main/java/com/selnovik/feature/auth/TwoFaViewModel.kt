/*
 * Drives a six-digit one-time-code check for two-factor sign-in and exposes the result as a single
 * observable UI state. Input flows from onOtpChange into the state, then verify reads it, calls
 * the repository with the stored token and maps the outcome onto the loading, verified and error
 * fields. Callers must supply the token through setTwoFaToken before verifying. Verified and error
 * act as one-shot signals that the UI clears through the consume methods.
 */
package com.selnovik.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.SignInResult
import com.selnovik.core.auth.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TwoFaViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    val language: StateFlow<AppLanguage> = languageStore.language

    /** Token required when verifying the OTP. */
    private var twoFaToken: String = ""

    private val _uiState = MutableStateFlow(TwoFaUiState())
    val uiState: StateFlow<TwoFaUiState> = _uiState.asStateFlow()

    fun setTwoFaToken(token: String) {
        twoFaToken = token
    }

    fun onOtpChange(value: String) {
        // Invalid input is dropped whole rather than trimmed, so typing "12a" keeps the previous
        // value; an empty string passes and clears the field.
        if (value.length <= 6 && value.all { it.isDigit() }) {
            _uiState.update { it.copy(otp = value) }
        }
    }

    fun verify() {
        val otp = _uiState.value.otp
        if (otp.length != 6) {
            _uiState.update {
                it.copy(error = L10n.text(L10nKey.otpMustBe6, languageStore.current))
            }
            return
        }

        viewModelScope.launch {
            // Clearing the old error here keeps a stale message from showing during the new
            // attempt.
            _uiState.update { it.copy(loading = true, error = null) }
            try {
                // Because the code is exactly six digits, toInt cannot fail, though leading zeros
                // vanish: "012345" is sent as 12345.
                val result = authRepository.verifyOtp(twoFaToken, otp.toInt())
                when (result) {
                    is SignInResult.Success -> {
                        _uiState.update { it.copy(verified = true) }
                    }

                    is SignInResult.TwoFactorRequired -> {
                        // Treated as an error
                        _uiState.update {
                            it.copy(
                                error = L10n.text(
                                    L10nKey.invalidOtpRequest,
                                    languageStore.current,
                                ),
                            )
                        }
                    }

                    is SignInResult.Failure -> {
                        _uiState.update { it.copy(error = result.message) }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrowing lets coroutine cancellation propagate instead of surfacing as an
                // error message.
                throw e
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        error = e.message
                            ?: L10n.text(L10nKey.unknownError, languageStore.current),
                    )
                }
            } finally {
                // This runs on success, failure and cancellation alike, so loading never stays
                // stuck on.
                _uiState.update { it.copy(loading = false) }
            }
        }
    }

    /**
     * The UI calls this after reacting to verified, so the same success is not handled twice.
     */
    fun consumeVerified() {
        _uiState.update { it.copy(verified = false) }
    }

    fun consumeError() {
        _uiState.update { it.copy(error = null) }
    }
}
