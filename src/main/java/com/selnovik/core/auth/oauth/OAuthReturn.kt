package com.selnovik.core.auth.oauth

/**
 * The result of a social-login return.
 */
sealed interface OAuthReturn {

    /** The return carried a one-time code to exchange for tokens. */
    data class Exchange(val code: String) : OAuthReturn

    /** The return carried an error. */
    data class Failed(val error: String) : OAuthReturn

    /** The return carried a temporary token that still needs two-factor verification. */
    data class TwoFactor(val tempToken: String) : OAuthReturn
}
