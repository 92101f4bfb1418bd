package com.selnovik.core.auth.data

import android.content.Context
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.FcmApi
import com.selnovik.core.network.model.FcmTokenRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Registers the local FCM device token with the backend and remembers the last
 * registered token so it can be unregistered later.
 */
@Singleton
class FcmTokenClient @Inject constructor(
    @ApplicationContext context: Context,
    private val api: FcmApi,
    private val safeApiCaller: SafeApiCaller
) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    suspend fun register(token: String) {
        val value = token.trim()
        // Whitespace-only tokens are ignored, and the trimmed value is what gets sent and stored.
        if (value.isEmpty()) return
        val result = safeApiCaller.callUnit {
            val response = api.register(FcmTokenRequest(value))
            // The body is never read, so it is closed to release the HTTP connection.
            response.body()?.close()
            response
        }
        if (result is AppResult.Success) {
            // Remembered only after the backend accepts it, so a failed call keeps the previous
            // token.
            prefs.edit().putString(KEY, value).apply()
        }
    }

    /** Removes the remembered token from the backend and forgets it. No-op if none is known. */
    suspend fun unregister() {
        val token = prefs.getString(KEY, null)?.trim().orEmpty()
        if (token.isEmpty()) return
        safeApiCaller.callUnit {
            val response = api.unregister(FcmTokenRequest(token))
            response.body()?.close()
            response
        }
        // Removed whatever the call returned, so later unregister calls do nothing even if this
        // one failed.
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val PREFS = "selnovik_fcm"
        const val KEY = "token"
    }
}
