/*
 * Keeps the chat's sound switch and muted conversation ids in a private SharedPreferences file,
 * each mirrored by a StateFlow seeded from disk at construction. Setters save with apply() and
 * then publish the new value, so collectors see it at once while the disk write finishes in the
 * background.
 */
package com.selnovik.feature.messages.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The chat's device-local preferences: the message sound switch and the
 * muted conversations.
 */
@Singleton
class ChatPreferences @Inject constructor(
    @param:ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("selnovik_chat", Context.MODE_PRIVATE)

    private val _soundEnabled = MutableStateFlow(prefs.getBoolean(KEY_SOUND, true))

    /** Whether new messages play the chime. Default on. */
    val soundEnabled: StateFlow<Boolean> = _soundEnabled.asStateFlow()

    fun setSoundEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SOUND, enabled).apply()
        _soundEnabled.value = enabled
    }

    /**
     * Initialised after prefs, which readMuted needs, because property initialisers run in
     * declaration order.
     */
    private val _mutedIds = MutableStateFlow(readMuted())

    /** Conversations whose chime is muted, stored on the device. */
    val mutedIds: StateFlow<Set<Long>> = _mutedIds.asStateFlow()

    fun isMuted(conversationId: Long): Boolean = conversationId in _mutedIds.value

    /** Returns whether the muted set changed. */
    fun setMuted(conversationId: Long, muted: Boolean): Boolean {
        if (conversationId <= 0) return false
        // A copy is published rather than mutating the current set. Example: muting 5 when the set
        // is already {5} leaves changed false, so nothing is written.
        val next = _mutedIds.value.toMutableSet()
        val changed = if (muted) next.add(conversationId) else next.remove(conversationId)
        if (!changed) return false
        // An empty set removes the key instead of storing an empty set.
        prefs.edit()
            .apply { if (next.isEmpty()) remove(KEY_MUTED) else putStringSet(KEY_MUTED, next.map(Long::toString).toSet()) }
            .apply()
        _mutedIds.value = next.toSet()
        return true
    }

    /**
     * Strings that don't parse as Long are dropped, and a missing key gives an empty set.
     */
    private fun readMuted(): Set<Long> =
        prefs.getStringSet(KEY_MUTED, null)?.mapNotNull(String::toLongOrNull)?.toSet().orEmpty()

    private companion object {
        const val KEY_SOUND = "message_sound"
        const val KEY_MUTED = "muted_conversations"
    }
}
