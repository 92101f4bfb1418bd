package com.selnovik.feature.auth

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

/**
 * Messages are lowercased first, so text matching ignores case.
 */
private fun friendlySendError(code: String, message: String, language: AppLanguage): String {
    val lower = message.lowercase()
    return when {
        // Rate limiting is checked first, by code or message text, so it wins over later matches.
        code == "RATE_LIMIT_EXCEEDED" || lower.contains("too many") ->
            L10n.text(L10nKey.tooManyRequests, language)
        lower.contains("invalid email") ->
            L10n.text(L10nKey.emailInvalid, language)
        else -> L10n.text(L10nKey.sendCodeFailed, language)
    }
}

private fun friendlyResetError(code: String, message: String, language: AppLanguage): String {
    val lower = message.lowercase()
    return when {
        code == "RATE_LIMIT_EXCEEDED" || lower.contains("too many") ->
            L10n.text(L10nKey.tooManyRequests, language)
        code == "INVALID_OTP" || code == "OTP_VERIFICATION_FAILED" ->
            L10n.text(L10nKey.invalidOtp, language)
        lower.contains("passwords do not match") ->
            L10n.text(L10nKey.passwordMismatch, language)
        lower.contains("reset token") || lower.contains("invalid request") ->
            L10n.text(L10nKey.resetSessionExpired, language)
        lower.contains("uppercase") || lower.contains("special character") ->
            L10n.text(L10nKey.passwordHint, language)
        // Blank messages get generic text; any other unmatched server message is shown unchanged.
        message.isBlank() -> L10n.text(L10nKey.genericTryAgain, language)
        else -> message
    }
}
