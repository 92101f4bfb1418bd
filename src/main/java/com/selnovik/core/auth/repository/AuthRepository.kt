/*
 * Wraps the auth HTTP API and the local session store behind suspend calls that return AppResult
 * or SignInResult. Each network call goes through safeApiCaller, with most text inputs trimmed and
 * the "android" client tag passed along. Password sign-in, OAuth exchange and OTP verification all
 * feed mapAuthDto. It either reports that a second factor is needed, or builds a UserSession and
 * saves it to sessionStore. Logout tries to revoke the server session but clears local storage
 * whatever the outcome, and error texts come from L10n in the current content language.
 */
package com.selnovik.core.auth.repository

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.data.SessionStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.SignInResult
import com.selnovik.core.auth.model.UserSession
import com.selnovik.core.auth.network.TokenRefreshRunner
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.AuthApi
import com.selnovik.core.network.model.AuthResultDto
import com.selnovik.core.network.model.ForgotPasswordRequest
import com.selnovik.core.network.model.OAuthExchangeRequest
import com.selnovik.core.network.model.RefreshTokenRequest
import com.selnovik.core.network.model.ResetPasswordRequest
import com.selnovik.core.network.model.SignInRequest
import com.selnovik.core.network.model.SignUpRequest
import com.selnovik.core.network.model.VerifyResetOtpRequest

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class AuthRepository @Inject constructor(
    internal val authApi: AuthApi,
    private val sessionStore: SessionStore,
    private val safeApiCaller: SafeApiCaller,
    private val tokenRefreshRunner: TokenRefreshRunner,
    private val baseUrl: String,
    private val languageStore: ContentLanguageStore,
) {
    /**
     * Both flows are taken straight from sessionStore, so sessions saved or cleared here show up
     * in them without extra plumbing.
     */
    val sessionFlow: Flow<UserSession?> = sessionStore.sessionFlow
    val isReady: Flow<Boolean> = sessionStore.isReady

    /**
     * The language is read at each call, so after a language switch later errors use the new
     * language.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    suspend fun signUp(
        firstName: String,
        lastName: String,
        username: String,
        email: String,
        phone: String,
        password: String,
        confirmPassword: String,
        referralCode: String,
        turnstileToken: String,
    ): AppResult<Long> = safeApiCaller.call {
        // Names, email and phone are trimmed, but passwords are passed unchanged, so surrounding
        // spaces stay part of the password. A blank referral code or Turnstile token is sent as
        // null rather than as an empty or whitespace string.
        authApi.signUp(
            SignUpRequest(
                firstName = firstName.trim(),
                lastName = lastName.trim(),
                username = username.trim(),
                email = email.trim(),
                phone = phone.trim(),
                password = password,
                confirmPassword = confirmPassword,
                referralCode = referralCode.trim().ifBlank { null },
                turnstileToken = turnstileToken.trim().takeIf { it.isNotBlank() },
            ),
            "android",
        )
    }

    suspend fun requestPasswordReset(email: String): AppResult<Unit> = safeApiCaller.callUnit {
        // The response body is never read here, so it is closed right away to release it, and only
        // the call's success or failure is reported.
        authApi.forgotPassword(ForgotPasswordRequest(email.trim()), "android").also { it.body()?.close() }
    }

    suspend fun verifyPasswordResetOtp(email: String, otp: String): AppResult<String> {
        return when (val result = safeApiCaller.call {
            authApi.verifyResetOtp(
                VerifyResetOtpRequest(
                    email = email.trim(),
                    otp = otp.trim(),
                ),
                "android",
            )
        }) {
            is AppResult.Success -> {
                val token = result.data.resetToken
                // A successful call that carries no usable reset token is turned into an
                // invalid-OTP error, so a Success never holds a blank token.
                if (token.isNullOrBlank()) {
                    AppResult.Error(text(L10nKey.invalidOtp))
                } else {
                    AppResult.Success(token)
                }
            }
            is AppResult.Error -> result
        }
    }

    suspend fun resetPassword(
        resetToken: String,
        password: String,
        confirmPassword: String,
    ): AppResult<Unit> = safeApiCaller.callUnit {
        authApi.resetPassword(
            ResetPasswordRequest(
                resetToken = resetToken,
                password = password,
                confirmPassword = confirmPassword,
            ),
            "android",
        ).also { it.body()?.close() }
    }

    fun oauthStartUrl(provider: String): String {
        // Trimming trailing slashes keeps a single separator: a baseUrl of "host/" gives
        // "host/oauth2/authorization/github?client=android".
        val root = baseUrl.trimEnd('/')
        return "$root/oauth2/authorization/$provider?client=android"
    }

    /**
     * Errors keep the caller-facing message and code, and success goes through the same mapping as
     * password sign-in.
     */
    suspend fun exchangeOAuth(exchangeCode: String): SignInResult {
        return when (val exchanged = safeApiCaller.call {
            authApi.oauthExchange(OAuthExchangeRequest(exchangeCode), "android")
        }) {
            is AppResult.Success -> mapAuthDto(exchanged.data)
            is AppResult.Error -> SignInResult.Failure(exchanged.message, exchanged.code)
        }
    }

    suspend fun signIn(username: String, password: String): SignInResult {
        return when (val result = safeApiCaller.call {
            authApi.signIn(
                SignInRequest(
                    username = username.trim(),
                    password = password,
                ),
                "android",
            )
        }) {
            is AppResult.Success -> mapAuthDto(result.data)
            is AppResult.Error -> SignInResult.Failure(result.message, result.code)
        }
    }

    suspend fun verifyOtp(twoFaToken: String, otp: Int): SignInResult {
        // A blank token is rejected locally with a localized message, and no request is sent.
        if (twoFaToken.isBlank()) {
            return SignInResult.Failure(text(L10nKey.invalidTwoFaSession))
        }

        return when (val result = safeApiCaller.call {
            authApi.verifyOtp(
                twoFaToken,
                otp,
                "android",
            )
        }) {
            is AppResult.Success -> mapAuthDto(result.data)
            is AppResult.Error -> SignInResult.Failure(result.message, result.code)
        }
    }

    suspend fun refreshSession(): AppResult<UserSession> = tokenRefreshRunner.refresh()

    suspend fun logout(): AppResult<Unit> {
        val current = sessionStore.currentSession()
        val sessionId = current?.authSessionId

        var revokeFailed = false
        // Revocation is attempted only when a stored session has a non-blank server session id;
        // otherwise logout goes straight to clearing.
        if (current != null && !sessionId.isNullOrBlank()) {
            val revoke = safeApiCaller.callUnit {
                authApi.revokeToken(sessionId, RefreshTokenRequest(current.refreshToken), "android")
            }
            if (revoke is AppResult.Error) {
                revokeFailed = true
            }
        }

        // Clearing runs even after a failed revoke, so the user is always signed out on the
        // device. The returned error then only says the sign-out was local.
        sessionStore.clear()

        return if (revokeFailed) {
            AppResult.Error(text(L10nKey.signedOutLocally))
        } else {
            AppResult.Success(Unit)
        }
    }

    private suspend fun mapAuthDto(dto: AuthResultDto): SignInResult {
        val twoFaToken = dto.twoFaToken
        // A non-blank twoFaToken wins over any tokens in the same response. Nothing is stored, and
        // the caller must finish with verifyOtp using this token.
        if (!twoFaToken.isNullOrBlank()) {
            return SignInResult.TwoFactorRequired(twoFaToken = twoFaToken)
        }

        val saved = persistAuthResult(dto)
        return when (saved) {
            is AppResult.Success -> SignInResult.Success(saved.data)
            is AppResult.Error -> SignInResult.Failure(saved.message, saved.code)
        }
    }

    private suspend fun persistAuthResult(
        dto: AuthResultDto,
        previous: UserSession? = null,
    ): AppResult<UserSession> {
        val access = dto.accessToken
        // The refresh token falls back to the previous session's. With the default previous of
        // null, a response without a refresh token fails the check below.
        val refresh = dto.refreshToken ?: previous?.refreshToken

        // Both tokens must be present and non-blank, or a generic error is returned and nothing is
        // saved.
        if (access.isNullOrBlank() || refresh.isNullOrBlank()) {
            return AppResult.Error(text(L10nKey.genericTryAgain))
        }

        // Each optional field falls back on its own to the previous session. For example, a
        // response without user data keeps the previous userId and username, or null if there is
        // none.
        val session = UserSession(
            accessToken = access,
            refreshToken = refresh,
            authSessionId = dto.sessionId ?: previous?.authSessionId,
            userId = dto.user?.id ?: previous?.userId,
            username = dto.user?.username ?: previous?.username,
        )

        // The session is saved before Success is returned, so sessionFlow, which reads the same
        // store, can reflect the new session.
        sessionStore.saveSession(session)
        return AppResult.Success(session)
    }

}
