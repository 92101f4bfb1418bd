package com.selnovik.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SignUpViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    /** Language of the signup screen. */
    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(SignUpUiState())
    val uiState: StateFlow<SignUpUiState> = _uiState.asStateFlow()

    /**
     * Editing a field clears only that field's error. Other field errors stay until the next
     * submit.
     */
    fun onFirstNameChange(value: String) = update { it.copy(firstName = value, fieldErrors = it.fieldErrors.copy(firstName = null)) }
    fun onLastNameChange(value: String) = update { it.copy(lastName = value, fieldErrors = it.fieldErrors.copy(lastName = null)) }
    fun onUsernameChange(value: String) = update { it.copy(username = value, fieldErrors = it.fieldErrors.copy(username = null)) }
    fun onEmailChange(value: String) = update { it.copy(email = value, fieldErrors = it.fieldErrors.copy(email = null)) }
    fun onPhoneChange(value: String) = update { it.copy(phone = value, fieldErrors = it.fieldErrors.copy(phone = null)) }
    fun onPasswordChange(value: String) = update { it.copy(password = value, fieldErrors = it.fieldErrors.copy(password = null)) }
    fun onConfirmPasswordChange(value: String) = update { it.copy(confirmPassword = value, fieldErrors = it.fieldErrors.copy(confirmPassword = null)) }
    fun onReferralCodeChange(value: String) = update { it.copy(referralCode = value, fieldErrors = it.fieldErrors.copy(referralCode = null)) }

    fun onTurnstileToken(value: String) = update { it.copy(turnstileToken = value) }

    /**
     * Clears the form-level message so it does not stay on screen.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    /**
     * Checks run in order: field validation first, then the captcha token. Either failure updates
     * state and returns without calling the repository.
     */
    fun submit() {
        // The values sent are taken from this snapshot, so edits made while the request runs are
        // not submitted.
        val state = _uiState.value
        val lang = languageStore.current

        val fieldErrors = validate(state, lang)
        if (fieldErrors.hasAny) {
            _uiState.update { it.copy(fieldErrors = fieldErrors) }
            return
        }
        if (state.turnstileToken.isBlank()) {
            _uiState.update { it.copy(errorMessage = L10n.text(L10nKey.confirmCaptcha, lang)) }
            return
        }

        viewModelScope.launch {
            // Clears errors left from the previous attempt before the request starts.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, fieldErrors = SignUpFieldErrors()) }
            // On error, the message uses the language current when the response arrives, which can
            // differ from lang read at submit.
            when (
                val result = authRepository.signUp(
                    firstName = state.firstName,
                    lastName = state.lastName,
                    username = state.username,
                    email = state.email,
                    phone = state.phone,
                    password = state.password,
                    confirmPassword = state.confirmPassword,
                    referralCode = state.referralCode,
                    turnstileToken = state.turnstileToken,
                )
            ) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, isSuccess = true) }
                is AppResult.Error -> _uiState.update {
                    // Clear the used token and reset the widget so the next attempt
                    // runs a fresh captcha.
                    it.copy(
                        isLoading = false,
                        errorMessage = friendlySignUpError(result.code, result.message, languageStore.current),
                        turnstileToken = "",
                        turnstileReset = it.turnstileReset + 1,
                    )
                }
            }
        }
    }

    /**
     * All edits go through the atomic StateFlow update, so concurrent changes are not lost.
     */
    private fun update(block: (SignUpUiState) -> SignUpUiState) {
        _uiState.update(block)
    }

}
