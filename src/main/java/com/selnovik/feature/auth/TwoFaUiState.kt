package com.selnovik.feature.auth

/**
 * Defaults describe a fresh code entry: empty code, not loading, no error, not yet verified.
 */
data class TwoFaUiState(
    val otp: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val verified: Boolean = false,
)
