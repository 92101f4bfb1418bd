/*
 * Snapshot of the password reset screen: the current step, the typed fields, per-field errors, a
 * loading flag and one-shot messages, replaced through copy on each change.
 */
package com.selnovik.feature.auth

data class ForgotPasswordUiState(
    val step: ForgotPasswordStep = ForgotPasswordStep.EMAIL,
    val email: String = "",
    val otp: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val emailError: String? = null,
    val passwordError: String? = null,
    val confirmError: String? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
