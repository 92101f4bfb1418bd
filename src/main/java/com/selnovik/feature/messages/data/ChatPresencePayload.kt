package com.selnovik.feature.messages.data

/**
 * Incoming presence frame from the chat socket; every field is optional.
 */
data class ChatPresencePayload(
    val conversationId: Long? = null,
    val senderName: String? = null,
    val online: Boolean = false,
    val reply: Boolean = false,
)
