// Stands for: the server's account endpoints (sign-in, two-factor, tokens, sign-up, password reset,
// app installations, push tokens) and, as plain stand-ins, the OAuth provider sign-in and the captcha.
package com.selnovik.stubs

import com.selnovik.core.network.model.AppInstallationDto
import com.selnovik.core.network.model.AuthResultDto
import com.selnovik.core.network.model.FcmTokenRequest
import com.selnovik.core.network.model.ForgotPasswordRequest
import com.selnovik.core.network.model.OAuthExchangeRequest
import com.selnovik.core.network.model.RefreshTokenRequest
import com.selnovik.core.network.model.ResetPasswordRequest
import com.selnovik.core.network.model.SignInRequest
import com.selnovik.core.network.model.SignUpRequest
import com.selnovik.core.network.model.UserDto
import com.selnovik.core.network.model.VerifyResetOtpDto
import com.selnovik.core.network.model.VerifyResetOtpRequest
import okhttp3.mockwebserver.MockResponse

/** Pending logins, codes and devices of the account endpoints. */
class AccountsState {
    /** Two-factor token -> (user id, the code mailed). */
    val twoFaChallenges = mutableMapOf<String, Pair<Long, String>>()
    /** Email -> password-reset code mailed. */
    val resetCodes = mutableMapOf<String, String>()
    val resetRequests = mutableMapOf<String, Int>()
    /** Reset token -> user id. */
    val resetTokens = mutableMapOf<String, Long>()
    /** Provider -> the user id of the provider account signed in on this "device". */
    val oauthAccounts = mutableMapOf<String, Long>()
    /** One-time OAuth exchange code -> user id. */
    val oauthCodes = mutableMapOf<String, Long>()
    /** Install id -> install token. */
    val installations = mutableMapOf<Long, String>()
    /** FCM token -> user id. */
    val fcmTokens = mutableMapOf<String, Long>()
}

val StubServer.accounts: AccountsState get() = state { AccountsState() }

/** Password of the seed users. */
const val SEED_PASSWORD = "Student@123"

fun StubServer.registerAccounts() {
    users += StubUser(1, "student", "student@selnovik.test", "0900000001", SEED_PASSWORD, "An", "Nguyen")
    users += StubUser(2, "secure", "secure@selnovik.test", "0900000002", SEED_PASSWORD, "Binh", "Tran", twoFactorEnabled = true)
    accounts.oauthAccounts["google"] = 1
    accounts.oauthAccounts["github"] = 1

    post("auth/init-token") {
        val body = body<SignInRequest>()
        val user = users.find { it.username == body.username || it.email.equals(body.username, ignoreCase = true) }
        if (user == null || user.password != body.password) badRequest("Invalid username or password", "INVALID_CREDENTIALS")
        signInResult(user)
    }
    post("2fa/verify-otp") {
        val token = header("2fa-token").orEmpty()
        val (userId, code) = accounts.twoFaChallenges[token] ?: badRequest("Two-factor session expired", "INVALID_2FA_TOKEN")
        if (query("otp")?.toIntOrNull() != code.toInt()) badRequest("Invalid code", "INVALID_OTP")
        accounts.twoFaChallenges.remove(token)
        authResult(openSession(userById(userId)!!))
    }
    post("auth/refresh-token") {
        val refresh = body<RefreshTokenRequest>().refreshToken
        val session = sessions.find { it.refreshToken == refresh && !it.revoked } ?: fail(401, "INVALID_REFRESH_TOKEN", "Session expired")
        session.accessToken = token()
        session.refreshToken = token()
        session.accessExpiresAt = System.currentTimeMillis() + accessTtlMillis
        authResult(session)
    }
    post("auth/revoke-token") {
        val session = sessions.find { it.id == query("sessionId") } ?: notFound("No such session")
        if (session.refreshToken != body<RefreshTokenRequest>().refreshToken) badRequest("Token does not match the session", "INVALID_REFRESH_TOKEN")
        session.revoked = true
        Unit
    }
    get("oauth2/authorization/{provider}") {
        val userId = accounts.oauthAccounts[param("provider")] ?: notFound("Unknown provider")
        val code = token()
        accounts.oauthCodes[code] = userId
        MockResponse().setResponseCode(302).setHeader("Location", "selnovik://oauth?exchange=$code")
    }
    post("auth/oauth-exchange") {
        val userId = accounts.oauthCodes.remove(body<OAuthExchangeRequest>().exchangeCode) ?: badRequest("Invalid exchange code", "INVALID_EXCHANGE_CODE")
        signInResult(userById(userId)!!)
    }
    post("users/sign-up") {
        val body = body<SignUpRequest>()
        val required = listOf(body.firstName, body.lastName, body.username, body.email, body.phone, body.password)
        if (required.any { it.isBlank() }) badRequest("All fields are required", "VALIDATION_ERROR")
        // Any non-blank captcha token is accepted here. A Turnstile token proves nothing until the
        // server checks it with the captcha service.
        if (body.turnstileToken.isNullOrBlank()) badRequest("Captcha failed", "CAPTCHA_INVALID")
        if (body.password != body.confirmPassword) badRequest("Passwords do not match", "PASSWORD_MISMATCH")
        if (users.any { it.username.equals(body.username, true) }) conflict("USERNAME_EXISTS", "Username already taken")
        if (users.any { it.email.equals(body.email, true) }) conflict("EMAIL_EXISTS", "Email already registered")
        if (users.any { it.phone == body.phone }) conflict("PHONE_EXISTS", "Phone already registered")
        val user = StubUser(newId(), body.username, body.email, body.phone, body.password, body.firstName, body.lastName)
        users += user
        user.id
    }
    post("users/forgot-password") {
        val email = body<ForgotPasswordRequest>().email
        val user = users.find { it.email.equals(email, true) } ?: notFound("No account with this email")
        val count = (accounts.resetRequests[user.email] ?: 0) + 1
        if (count > 5) fail(429, "RATE_LIMIT_EXCEEDED", "Too many requests")
        accounts.resetRequests[user.email] = count
        val code = otp()
        accounts.resetCodes[user.email] = code
        outbox[user.email] = code
        Unit
    }
    post("users/reset-password/verify-otp") {
        val body = body<VerifyResetOtpRequest>()
        val user = users.find { it.email.equals(body.email, true) } ?: badRequest("Invalid code", "INVALID_OTP")
        if (accounts.resetCodes[user.email] != body.otp) badRequest("Invalid code", "INVALID_OTP")
        accounts.resetCodes.remove(user.email)
        val resetToken = token()
        accounts.resetTokens[resetToken] = user.id
        VerifyResetOtpDto(resetToken)
    }
    post("users/reset-password") {
        val body = body<ResetPasswordRequest>()
        val userId = accounts.resetTokens[body.resetToken] ?: badRequest("Reset link expired", "INVALID_RESET_TOKEN")
        if (body.password.isBlank() || body.password != body.confirmPassword) badRequest("Passwords do not match", "PASSWORD_MISMATCH")
        accounts.resetTokens.remove(body.resetToken)
        userById(userId)!!.password = body.password
        sessions.filter { it.userId == userId }.forEach { it.revoked = true }
        Unit
    }
    post("app-installations") {
        val id = header("X-Install-Id")?.toLongOrNull()
        if (id != null && accounts.installations[id] == header("X-Install-Token")) {
            AppInstallationDto(id, accounts.installations[id])
        } else {
            val install = AppInstallationDto(newId(), token())
            accounts.installations[install.id] = install.token!!
            install
        }
    }
    post("push/fcm") {
        accounts.fcmTokens[body<FcmTokenRequest>().token] = user().id
        Unit
    }
    delete("push/fcm") {
        val me = user()
        val token = body<FcmTokenRequest>().token
        if (accounts.fcmTokens[token] == me.id) accounts.fcmTokens.remove(token)
        Unit
    }
}

/** A two-factor challenge (code mailed) for a user who has it on; otherwise a new session. */
private fun StubServer.signInResult(user: StubUser): AuthResultDto {
    if (!user.twoFactorEnabled) return authResult(openSession(user))
    val token = token()
    val code = otp()
    accounts.twoFaChallenges[token] = user.id to code
    outbox[user.email] = code
    return AuthResultDto(twoFaToken = token)
}

fun StubServer.authResult(session: StubSession): AuthResultDto {
    val user = userById(session.userId)!!
    return AuthResultDto(
        accessToken = session.accessToken,
        refreshToken = session.refreshToken,
        type = "Bearer",
        expiresIn = accessTtlMillis / 1000,
        sessionId = session.id,
        user = UserDto(user.id, user.username, user.avatarUrl, user.twoFactorEnabled),
    )
}
