/*
 * Sign-in outcomes: a session, a pending second-factor step with its token, or a failure.
 */
package com.selnovik.core.auth.model

sealed class SignInResult {
    data class Success(val session: UserSession) : SignInResult()
    data class TwoFactorRequired(val twoFaToken: String) : SignInResult()
    data class Failure(val message: String, val code: String? = null) : SignInResult()
}
