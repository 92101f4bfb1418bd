/*
 * Holds at most one pending open-conversation request as a singleton StateFlow. Publishing
 * replaces any earlier request, and consume resets it to null.
 */
package com.selnovik.student.push

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds the pending request to open a conversation. */
@Singleton
class ChatNotificationBus @Inject constructor() {
    private val _pending = MutableStateFlow<ChatOpenRequest?>(null)
    val pending: StateFlow<ChatOpenRequest?> = _pending.asStateFlow()

    fun publish(conversationId: Long, title: String) {
        // Non-positive ids are ignored and leave the previous request in place. Titles are stored
        // trimmed.
        if (conversationId > 0) _pending.value = ChatOpenRequest(conversationId, title.trim())
    }

    fun consume() { _pending.value = null }
}
