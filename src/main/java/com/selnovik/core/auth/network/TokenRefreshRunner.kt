/*
 * Refreshes the stored user session by sending its refresh token to the auth API and saving the
 * merged result. A mutex makes concurrent callers wait their turn, and each reads the session as
 * it stands when it gets the lock. refreshBlocking wraps the suspending refresh for callers
 * outside coroutines. The Retrofit API is built lazily, with its own OkHttp client.
 */
package com.selnovik.core.auth.network

import com.squareup.moshi.Moshi
import com.selnovik.core.auth.data.SessionStore
import com.selnovik.core.auth.model.UserSession
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.NETWORK_ERROR_CODE
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.AuthApi
import com.selnovik.core.network.model.AuthResultDto
import com.selnovik.core.network.model.RefreshTokenRequest
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Singleton
class TokenRefreshRunner @Inject constructor(
    private val sessionStore: SessionStore,
    private val safeApiCaller: SafeApiCaller,
    private val moshi: Moshi,
    private val baseUrl: String,
    private val isDebug: Boolean
) {

    /**
     * Held for the whole of refresh (read, network call, write), so two refreshes never interleave
     * their session updates.
     */
    private val mutex = Mutex()

    /**
     * Built on first access, so no client is created until a refresh is needed.
     */
    private val refreshApi: AuthApi by lazy { createRefreshApi() }

    /**
     * Blocks the calling thread until refresh finishes; any error, including having no stored
     * session, gives null.
     */
    fun refreshBlocking(): String? {
        return runBlocking {
            when (val result = refresh()) {
                is AppResult.Success -> result.data.accessToken
                is AppResult.Error -> null
            }
        }
    }

    suspend fun refresh(): AppResult<UserSession> = mutex.withLock {
        val current = sessionStore.currentSession()
            ?: return@withLock AppResult.Error("Chưa có phiên đăng nhập")

        return@withLock when (
            val result = safeApiCaller.call {
                refreshApi.refreshToken(
                    RefreshTokenRequest(current.refreshToken),
                    "android"
                )
            }
        ) {
            is AppResult.Success -> {
                val updated = mergeTokens(dto = result.data, previous = current)
                sessionStore.saveSession(updated)
                AppResult.Success(updated)
            }

            is AppResult.Error -> {
                // A network error, timeout or server error keeps the stored session, as the refresh
                // token may still be valid; any other failure clears it.
                if (result.code != NETWORK_ERROR_CODE && result.code?.toIntOrNull() !in 500..599) {
                    sessionStore.clear()
                }
                // The original error is returned either way; a code of "401" clears the session
                // first, while "503" leaves it.
                result
            }
        }
    }

    /**
     * A response with no access token yields the previous session unchanged, which refresh still
     * saves and reports as success; a missing refresh token or session id falls back to the old
     * value on its own.
     */
    private fun mergeTokens(dto: AuthResultDto, previous: UserSession): UserSession {
        val accessToken = dto.accessToken ?: return previous
        return previous.copy(
            accessToken = accessToken,
            refreshToken = dto.refreshToken ?: previous.refreshToken,
            authSessionId = dto.sessionId ?: previous.authSessionId
        )
    }

    private fun createRefreshApi(): AuthApi {
        val logging = HttpLoggingInterceptor().apply {
            // Debug builds log request and response lines only; other builds log nothing.
            level = if (isDebug) {
                HttpLoggingInterceptor.Level.BASIC
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }

        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(AuthApi::class.java)
    }
}
