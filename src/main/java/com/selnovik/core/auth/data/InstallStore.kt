package com.selnovik.core.auth.data

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persists the **install credential** (install id and token) in app-private encrypted
 * preferences.
 *
 * Stored under a key namespace distinct from [SessionStore], so
 * [SessionStore.peekAccessToken] never returns it as the bearer.
 */
@Singleton
class InstallStore @Inject constructor(@ApplicationContext context: Context) {
    /**
     * Keep above `cached`: initializers run in declaration order, and `cached` calls read() on
     * these prefs during construction.
     */
    private val prefs =
        EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )

    /** The stored credential, or `null` if none has been saved. */
    fun peek(): InstallCredential? = cached

    /** Save an id/token pair and update the in-memory copy. */
    @Suppress("ApplySharedPref")
    fun save(
        id: Long,
        token: String,
    ) {
        // commit() so the credential is on disk before this returns.
        prefs
            .edit()
            .putString(Keys.ID, id.toString())
            .putString(Keys.TOKEN, token)
            .commit()
        // Replaced after the write, so peek() returns the new pair as soon as save() returns,
        // without re-reading prefs.
        cached = InstallCredential(id, token)
    }

    // Returns null unless both a numeric id and a non-blank token are stored.
    private fun read(): InstallCredential? {
        // The id is kept as its decimal string, e.g. 42L as "42"; anything unparseable counts as
        // absent.
        val id = prefs.getString(Keys.ID, null)?.toLongOrNull() ?: return null
        val token = prefs.getString(Keys.TOKEN, null)?.takeIf { it.isNotBlank() } ?: return null
        return InstallCredential(id, token)
    }

    // In-memory copy of the persisted pair, loaded once at construction.
    @Volatile private var cached: InstallCredential? = read()

    /**
     * These live in their own file, so SessionStore.clear() wipes only its file and leaves them in
     * place.
     */
    private object Keys {
        const val ID = "install_id"
        const val TOKEN = "install_token"
    }

    private companion object {
        // Distinct name from SessionStore's prefs file.
        const val PREFS_NAME = "selnovik_install"
    }
}
