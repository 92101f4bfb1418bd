/*
 * Keeps the signed-in session's tokens and user fields in encrypted preferences and mirrors them
 * in a state flow. The constructor launches a read on the application scope that seeds the flow
 * and then sets isReady. Until then the flow holds null, so callers should wait for isReady before
 * treating null as signed out. saveSession and clear each commit and update the flow inside one
 * mutex, so the flow is set only after the write returns. peekAccessToken reads the cached flow
 * value without locking.
 */
package com.selnovik.core.auth.data

import android.annotation.SuppressLint
import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.selnovik.core.auth.model.UserSession

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Persists the session tokens in an app-private, encrypted preferences file
 * (Jetpack Security's "EncryptedSharedPreferences").
 */
@Singleton
class SessionStore @Inject constructor(
    @ApplicationContext context: Context,
    private val applicationScope: CoroutineScope,
) {
    // Guards every prefs access and the session flow updates that go with it.
    private val mutex = Mutex()
    /**
     * Key names are encrypted deterministically with AES256-SIV so lookups by name still work,
     * while values use AES256-GCM.
     */
    private val prefs =
        EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )

    // Seeded asynchronously from prefs in init; consumers subscribe through sessionFlow.
    private val _sessionFlow = MutableStateFlow<UserSession?>(null)
    val sessionFlow: Flow<UserSession?> = _sessionFlow.asStateFlow()

    /**
     * Set to true only by the init read and never reset.
     */
    private val _isReady = MutableStateFlow(false)
    val isReady: Flow<Boolean> = _isReady.asStateFlow()

    /** Non-suspending read of the cached access token. */
    fun peekAccessToken(): String? = _sessionFlow.value?.accessToken

    /** Reads the stored session under the mutex. */
    suspend fun currentSession(): UserSession? = mutex.withLock { readSessionLocked() }

    // commit() so the write completes inside the mutex before the flow is updated.
    @SuppressLint("ApplySharedPref")
    suspend fun saveSession(session: UserSession) {
        mutex.withLock {
            // Null fields such as userId or username are passed as null, which SharedPreferences
            // treats as removing that key, so a later read returns null for them.
            prefs
                .edit()
                .putString(Keys.ACCESS_TOKEN, session.accessToken)
                .putString(Keys.REFRESH_TOKEN, session.refreshToken)
                .putString(Keys.AUTH_SESSION_ID, session.authSessionId)
                .putString(Keys.USER_ID, session.userId?.toString())
                .putString(Keys.USERNAME, session.username)
                .commit()
            _sessionFlow.value = session
        }
    }

    // See saveSession: commit() under the mutex.
    @SuppressLint("ApplySharedPref")
    suspend fun clear() {
        mutex.withLock {
            // Wipes every key in this preferences file, not only the five in Keys.
            prefs.edit().clear().commit()
            _sessionFlow.value = null
        }
    }

    // Caller must hold `mutex`.
    private fun readSessionLocked(): UserSession? {
        // Missing either token means no session at all; the other fields are optional, and a
        // stored user id like "abc" becomes a null userId.
        val accessToken = prefs.getString(Keys.ACCESS_TOKEN, null) ?: return null
        val refreshToken = prefs.getString(Keys.REFRESH_TOKEN, null) ?: return null
        return UserSession(
            accessToken = accessToken,
            refreshToken = refreshToken,
            authSessionId = prefs.getString(Keys.AUTH_SESSION_ID, null),
            userId = prefs.getString(Keys.USER_ID, null)?.toLongOrNull(),
            username = prefs.getString(Keys.USERNAME, null),
        )
    }

    init {
        // Holding the mutex keeps a save or clear from interleaving with the first read, so the
        // seeded value matches disk at that moment.
        applicationScope.launch {
            mutex.withLock {
                _sessionFlow.value = readSessionLocked()
                _isReady.value = true
            }
        }
    }

    /**
     * These strings are the stored field names; renaming one leaves existing values under the old
     * name unread.
     */
    private object Keys {
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val AUTH_SESSION_ID = "auth_session_id"
        const val USER_ID = "user_id"
        const val USERNAME = "username"
    }

    private companion object {
        const val PREFS_NAME = "selnovik_session"
    }
}
