/*
 * Drives the password reset screen through one MutableStateFlow that every handler updates with
 * copy, while the reset token stays in a private field outside that state. Input handlers only
 * edit a field and clear its matching error. sendCode, verifyCode and resetPassword check their
 * input locally first, then hand a suspend block to launchRequest, which sets the loading flag
 * before the block and clears it after. Repository errors pass through the two file-level mappers,
 * which turn server codes and message fragments into localized text.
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

/**
 * Password reset by emailed code: EMAIL (send the code) -> OTP (verify it, which yields a reset
 * token kept here) -> PASSWORD (set the new one) -> DONE.
 */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    /** Issued by the server for a verified code; never shown. */
    private var resetToken: String? = null

    /**
     * Editing the address clears its error at once, so a stale message does not stay next to
     * corrected text.
     */
    fun onEmailChange(value: String) = _uiState.update { it.copy(email = value, emailError = null) }

    /** Only up to six digits are taken, as on the two-factor screen. */
    fun onOtpChange(value: String) {
        // A value that is too long or has a non-digit is dropped whole and the previous code
        // stays: pasting "12a4" leaves the field unchanged, and "1234567" is refused even though
        // its first six characters are digits.
        if (value.length <= 6 && value.all { it.isDigit() }) _uiState.update { it.copy(otp = value) }
    }

    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, passwordError = null) }

    /**
     * Only this field's own error is cleared; the match with the password is checked again only in
     * resetPassword.
     */
    fun onConfirmPasswordChange(value: String) =
        _uiState.update { it.copy(confirmPassword = value, confirmError = null) }

    /**
     * The screen calls this after showing the message, so the same text is not shown twice.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun consumeInfo() = _uiState.update { it.copy(infoMessage = null) }

    /** EMAIL step: checks the address, then asks the server to mail a code. */
    fun sendCode() {
        // Read once, so either error below uses the same language.
        val lang = languageStore.current
        // The trimmed copy is used only for these checks; the stored field is left as typed.
        val email = _uiState.value.email.trim()
        val emailError = when {
            email.isEmpty() -> L10n.text(L10nKey.enterEmail, lang)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> L10n.text(L10nKey.emailInvalid, lang)
            else -> null
        }
        if (emailError != null) {
            _uiState.update { it.copy(emailError = emailError) }
            return
        }
        // On success requestCode moves the step to OTP with a "code sent" message.
        requestCode(L10nKey.resetCodeSent)
    }

    /** OTP step: mails a new code to the same address. */
    fun resendCode() = requestCode(L10nKey.codeResent)

    /** Back to the EMAIL step; a code or token for the old address is dropped. */
    fun changeEmail() {
        // Dropped so that a token verified for the old address is not kept after the address
        // changes.
        resetToken = null
        // The email field is kept so the user can edit it.
        _uiState.update { it.copy(step = ForgotPasswordStep.EMAIL, otp = "", errorMessage = null, infoMessage = null) }
    }

    /** OTP step: exchanges the six-digit code for a reset token. */
    fun verifyCode() {
        val state = _uiState.value
        // Checked here because onOtpChange accepts fewer than six digits while the user is typing.
        if (state.otp.length != 6) {
            _uiState.update { it.copy(errorMessage = L10n.text(L10nKey.otpMustBe6, languageStore.current)) }
            return
        }
        // The state was read before launching, so the email and code sent are the ones present at
        // the tap.
        launchRequest {
            when (val result = authRepository.verifyPasswordResetOtp(state.email, state.otp)) {
                is AppResult.Success -> {
                    // result.data is the reset token; it is kept only in this field and never put
                    // in the UI state.
                    resetToken = result.data
                    _uiState.update { it.copy(step = ForgotPasswordStep.PASSWORD) }
                }
                is AppResult.Error -> showError(friendlyResetError(result.code.orEmpty(), result.message, languageStore.current))
            }
        }
    }

    /** PASSWORD step: sets the new password with the reset token, then DONE. */
    fun resetPassword() {
        val lang = languageStore.current
        val state = _uiState.value
        // isBlank means empty or whitespace only, so a password made only of spaces is refused
        // here.
        val passwordError = if (state.password.isBlank()) L10n.text(L10nKey.enterNewPassword, lang) else null
        // The comparison is exact, so "Abc" and "abc" do not match; both errors are set in one
        // update so both fields can show them together.
        val confirmError = if (state.confirmPassword != state.password) L10n.text(L10nKey.passwordMismatch, lang) else null
        if (passwordError != null || confirmError != null) {
            _uiState.update { it.copy(passwordError = passwordError, confirmError = confirmError) }
            return
        }
        val token = resetToken
        // Without a token from verifyCode the server call is skipped and a message asks for the
        // code.
        if (token.isNullOrBlank()) {
            showError(L10n.text(L10nKey.missingResetCode, lang))
            return
        }
        launchRequest {
            // The confirmation is sent too; a "passwords do not match" reply maps to the same
            // mismatch text as the local check.
            when (val result = authRepository.resetPassword(token, state.password, state.confirmPassword)) {
                is AppResult.Success -> {
                    // The token is used up, so it is cleared along with both password fields once
                    // the reset succeeds.
                    resetToken = null
                    _uiState.update { it.copy(step = ForgotPasswordStep.DONE, password = "", confirmPassword = "") }
                }
                is AppResult.Error -> showError(friendlyResetError(result.code.orEmpty(), result.message, languageStore.current))
            }
        }
    }

    private fun requestCode(sentKey: L10nKey) {
        // Reads the email field as stored, so resendCode sends to whatever address is currently in
        // the state.
        val email = _uiState.value.email
        launchRequest {
            when (val result = authRepository.requestPasswordReset(email)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(step = ForgotPasswordStep.OTP, infoMessage = L10n.text(sentKey, languageStore.current))
                }
                is AppResult.Error -> showError(friendlySendError(result.code.orEmpty(), result.message, languageStore.current))
            }
        }
    }

    /**
     * Only the message is set; the step stays where it was, so the user can retry.
     */
    private fun showError(message: String) = _uiState.update { it.copy(errorMessage = message) }

    /** One request at a time; loading is cleared however it ends. */
    private fun launchRequest(block: suspend () -> Unit) {
        // A second tap while a request is running is ignored, not queued.
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            // Earlier messages are cleared when the request starts, so an old error does not stay
            // beside the new result.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            try {
                block()
            } finally {
                // Inside finally, so the flag is also cleared when the block throws or the
                // coroutine is cancelled.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}

/**
 * Always returns localized text: rate limits first, then a bad address, otherwise a generic send
 * failure; the server's own text is never shown.
 */
private fun friendlySendError(code: String, message: String, language: AppLanguage): String {
    // Lowercased so that "Too many" and "too many" both match.
    val lower = message.lowercase()
    return when {
        // The code must match exactly; the message check also catches rate limits reported only in
        // text.
        code == "RATE_LIMIT_EXCEEDED" || lower.contains("too many") ->
            L10n.text(L10nKey.tooManyRequests, language)
        lower.contains("invalid email") ->
            L10n.text(L10nKey.emailInvalid, language)
        else -> L10n.text(L10nKey.sendCodeFailed, language)
    }
}

/**
 * Checks run in order and the first match wins: code INVALID_OTP with the message "Too many
 * attempts" gives tooManyRequests, not invalidOtp.
 */
private fun friendlyResetError(code: String, message: String, language: AppLanguage): String {
    val lower = message.lowercase()
    return when {
        code == "RATE_LIMIT_EXCEEDED" || lower.contains("too many") ->
            L10n.text(L10nKey.tooManyRequests, language)
        code == "INVALID_OTP" || code == "OTP_VERIFICATION_FAILED" ->
            L10n.text(L10nKey.invalidOtp, language)
        lower.contains("passwords do not match") ->
            L10n.text(L10nKey.passwordMismatch, language)
        // Problems with the token or the request are shown as an expired reset session.
        lower.contains("reset token") || lower.contains("invalid request") ->
            L10n.text(L10nKey.resetSessionExpired, language)
        // Messages about password rules map to the password hint text.
        lower.contains("uppercase") || lower.contains("special character") ->
            L10n.text(L10nKey.passwordHint, language)
        // Unlike friendlySendError, any other non-blank server message is shown as received; only
        // a blank one falls back to generic text.
        message.isBlank() -> L10n.text(L10nKey.genericTryAgain, language)
        else -> message
    }
}
