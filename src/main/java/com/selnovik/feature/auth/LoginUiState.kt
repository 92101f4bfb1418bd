/*
 * Login form fields, a loading flag and a one-shot error message.
 */
package com.selnovik.feature.auth

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
