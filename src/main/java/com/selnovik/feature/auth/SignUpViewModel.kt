/*
 * Collects sign-up input, checks it locally, sends it through the auth repository and turns
 * failures into localized messages. Each field setter stores the new text and clears only that
 * field's error, so an error stays until its field is edited. submit runs the field checks first,
 * then requires a captcha token, and only then starts the repository call. Every change goes
 * through one MutableStateFlow, which the screen reads as uiState. A failed call empties the token
 * and raises turnstileReset, so a fresh captcha must be solved before the next attempt.
 */
package com.selnovik.feature.auth

import android.util.Patterns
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

    /**
     * The only writable copy of the screen state; uiState exposes it read-only.
     */
    private val _uiState = MutableStateFlow(SignUpUiState())
    val uiState: StateFlow<SignUpUiState> = _uiState.asStateFlow()

    /**
     * Editing a field removes its own error and leaves the other fields' errors as they are.
     */
    fun onFirstNameChange(value: String) = update { it.copy(firstName = value, fieldErrors = it.fieldErrors.copy(firstName = null)) }
    fun onLastNameChange(value: String) = update { it.copy(lastName = value, fieldErrors = it.fieldErrors.copy(lastName = null)) }
    fun onUsernameChange(value: String) = update { it.copy(username = value, fieldErrors = it.fieldErrors.copy(username = null)) }
    fun onEmailChange(value: String) = update { it.copy(email = value, fieldErrors = it.fieldErrors.copy(email = null)) }
    fun onPhoneChange(value: String) = update { it.copy(phone = value, fieldErrors = it.fieldErrors.copy(phone = null)) }
    fun onPasswordChange(value: String) = update { it.copy(password = value, fieldErrors = it.fieldErrors.copy(password = null)) }
    fun onConfirmPasswordChange(value: String) = update { it.copy(confirmPassword = value, fieldErrors = it.fieldErrors.copy(confirmPassword = null)) }
    fun onReferralCodeChange(value: String) = update { it.copy(referralCode = value, fieldErrors = it.fieldErrors.copy(referralCode = null)) }

    /**
     * Storing a token does not clear errorMessage; that waits for consumeError or the next
     * request.
     */
    fun onTurnstileToken(value: String) = update { it.copy(turnstileToken = value) }

    /**
     * Clears only the general message, so field errors and the captcha token stay.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun submit() {
        // The request is built from this snapshot, so edits made while it runs are not sent.
        val state = _uiState.value
        // Read once for the local checks; the failure branch reads the language again, so a switch
        // during the request shows the error in the new language.
        val lang = languageStore.current

        val fieldErrors = validate(state, lang)
        // With any field error no request starts and errorMessage is left unchanged.
        if (fieldErrors.hasAny) {
            _uiState.update { it.copy(fieldErrors = fieldErrors) }
            return
        }
        // Checked after the fields, so a form with field errors never shows the captcha message.
        if (state.turnstileToken.isBlank()) {
            _uiState.update { it.copy(errorMessage = L10n.text(L10nKey.confirmCaptcha, lang)) }
            return
        }

        viewModelScope.launch {
            // Old errors are cleared before the call, so only this attempt's outcome is shown.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, fieldErrors = SignUpFieldErrors()) }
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
     * Uses StateFlow.update, which retries its compare-and-set, so concurrent changes are not
     * lost.
     */
    private fun update(block: (SignUpUiState) -> SignUpUiState) {
        _uiState.update(block)
    }

    /**
     * Per-field checks; each field gets its first failing message. The referral code is optional
     * and left to the server.
     */
    private fun validate(state: SignUpUiState, lang: AppLanguage): SignUpFieldErrors {
        // isBlank counts whitespace-only text as empty, so "   " gets the enter-first-name style
        // message.
        fun required(value: String, key: L10nKey) = if (value.isBlank()) L10n.text(key, lang) else null
        // Username, email and phone are checked trimmed; the password is not, so its spaces count
        // toward length and symbols.
        val username = state.username.trim()
        val email = state.email.trim()
        val phone = state.phone.trim()
        val password = state.password
        // Each field takes its required message first; otherwise takeUnless yields the rule
        // message only when the rule fails, and null when it holds. Example: username "ab" is not
        // blank but has 2 characters, under the 4 minimum, so it gets the username-rule message.
        return SignUpFieldErrors(
            firstName = required(state.firstName, L10nKey.enterFirstName),
            lastName = required(state.lastName, L10nKey.enterLastName),
            username = required(username, L10nKey.enterUsername)
                ?: L10n.text(L10nKey.usernameRule, lang).takeUnless { USERNAME_RULE.matches(username) },
            email = required(email, L10nKey.enterEmail)
                ?: L10n.text(L10nKey.emailInvalid, lang).takeUnless { Patterns.EMAIL_ADDRESS.matcher(email).matches() },
            phone = required(phone, L10nKey.enterPhone)
                ?: L10n.text(L10nKey.phoneDigits, lang).takeUnless { phone.all { it.isDigit() } },
            password = required(password, L10nKey.enterPassword)
                ?: L10n.text(L10nKey.passwordHint, lang).takeUnless { isStrongPassword(password) },
            confirmPassword = L10n.text(L10nKey.passwordMismatch, lang).takeUnless { state.confirmPassword == password },
        )
    }

    /** At least 8 characters with an upper-case and a lower-case letter, a digit and a symbol. */
    private fun isStrongPassword(password: String): Boolean =
        password.length >= 8 && password.any { it.isUpperCase() } && password.any { it.isLowerCase() } &&
            password.any { it.isDigit() } && password.any { !it.isLetterOrDigit() }

    /**
     * The regex is built once and reused on every submit.
     */
    private companion object {
        /** 4-20 letters, digits or underscores. */
        val USERNAME_RULE = Regex("^[A-Za-z0-9_]{4,20}$")
    }
}

/**
 * Maps a sign-up failure to a message, by error code or by the server's message text (lowercased,
 * so matching ignores case). Rate limiting is checked first.
 */
private fun friendlySignUpError(code: String?, message: String, language: AppLanguage): String {
    // Lowercasing lets "Email" and "email" match the same substring test.
    val lower = message.lowercase()
    // The first matching branch wins, so "Too many attempts for this email" gives tooManySignups,
    // not emailTaken. Either the code or the text alone is enough to pick a branch.
    val key = when {
        code == "RATE_LIMIT_EXCEEDED" || lower.contains("too many") -> L10nKey.tooManySignups
        code == "USERNAME_EXISTS" || lower.contains("username") -> L10nKey.usernameTaken
        code == "EMAIL_EXISTS" || lower.contains("email") -> L10nKey.emailTaken
        code == "PHONE_EXISTS" || lower.contains("phone") -> L10nKey.phoneTaken
        code == "INVALID_REFERRAL" || lower.contains("referral") -> L10nKey.invalidReferral
        code == "CAPTCHA_INVALID" || lower.contains("captcha") || lower.contains("turnstile") -> L10nKey.confirmCaptcha
        // No answer from the server, or sign-up switched off there.
        code == "NETWORK" || lower.contains("unavailable") || lower.contains("disabled") -> L10nKey.signupUnavailable
        else -> L10nKey.genericTryAgain
    }
    // The text is looked up in the language passed in, which is the one current when the failure
    // arrived.
    return L10n.text(key, language)
}
