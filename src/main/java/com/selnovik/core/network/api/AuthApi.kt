/*
 * Retrofit endpoints for sign-in, sign-up, OAuth exchange, token refresh and revocation, and
 * password reset. Every call sends the client platform in the X-Client-Platform header. Calls
 * typed as ApiResponse parse the body, so Retrofit throws an HttpException on a non-2xx status.
 * Calls typed as Response return for any status, and the caller must check isSuccessful.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.AuthResultDto
import com.selnovik.core.network.model.ForgotPasswordRequest
import com.selnovik.core.network.model.OAuthExchangeRequest
import com.selnovik.core.network.model.RefreshTokenRequest
import com.selnovik.core.network.model.ResetPasswordRequest
import com.selnovik.core.network.model.SignInRequest
import com.selnovik.core.network.model.SignUpRequest
import com.selnovik.core.network.model.VerifyResetOtpDto
import com.selnovik.core.network.model.VerifyResetOtpRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {
    @POST("auth/init-token")
    suspend fun signIn(
        @Body body: SignInRequest,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<AuthResultDto>

    /**
     * The 2FA token goes in a header and the code goes in the query string. Because otp is an Int,
     * it is sent as plain decimal text, so a code typed as 012345 reaches the server as otp=12345.
     */
    @POST("2fa/verify-otp")
    suspend fun verifyOtp(
        @Header("2fa-token") twoFaToken: String,
        @Query("otp") otp: Int,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<AuthResultDto>

    /**
     * Unlike the other account calls, sign-up carries a bare Long in the envelope rather than an
     * AuthResultDto.
     */
    @POST("users/sign-up")
    suspend fun signUp(
        @Body body: SignUpRequest,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<Long>

    @POST("auth/oauth-exchange")
    suspend fun oauthExchange(
        @Body body: OAuthExchangeRequest,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<AuthResultDto>

    @POST("auth/refresh-token")
    suspend fun refreshToken(
        @Body body: RefreshTokenRequest,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<AuthResultDto>

    /**
     * Returns Response<Unit>, so an error status does not throw. The session id travels in the
     * query string, and the refresh token is sent in the JSON body.
     */
    @POST("auth/revoke-token")
    suspend fun revokeToken(
        @Query("sessionId") sessionId: String,
        @Body body: RefreshTokenRequest,
        @Header("X-Client-Platform") platform: String,
    ): Response<Unit>

    /**
     * forgotPassword and resetPassword return the raw body. Success is read from the HTTP status,
     * not from a parsed envelope.
     */
    @POST("users/forgot-password")
    suspend fun forgotPassword(
        @Body body: ForgotPasswordRequest,
        @Header("X-Client-Platform") platform: String,
    ): Response<ResponseBody>

    @POST("users/reset-password/verify-otp")
    suspend fun verifyResetOtp(
        @Body body: VerifyResetOtpRequest,
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<VerifyResetOtpDto>

    @POST("users/reset-password")
    suspend fun resetPassword(
        @Body body: ResetPasswordRequest,
        @Header("X-Client-Platform") platform: String,
    ): Response<ResponseBody>
}
