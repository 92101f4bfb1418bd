/*
 * Holds everything the sign-up form shows: the typed fields, the captcha token and its reset
 * counter, per-field errors, and the loading, error and success flags.
 */
package com.selnovik.feature.auth

/**
 * Every property has a default, so SignUpUiState() is the empty, idle form.
 */
data class SignUpUiState(
    val firstName: String = "",
    val lastName: String = "",
    val username: String = "",
    val email: String = "",
    val phone: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val referralCode: String = "",
    val turnstileToken: String = "",
    // Incremented after each failed submission so the captcha widget resets.
    val turnstileReset: Int = 0,
    val fieldErrors: SignUpFieldErrors = SignUpFieldErrors(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isSuccess: Boolean = false,
)
