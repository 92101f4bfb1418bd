/*
 * Describes one message in a chat thread, with its reply context, optional media links and status
 * flags.
 */
package com.selnovik.feature.messages.model

import java.time.Instant

/**
 * replyToContent has no default even though replyToMessageId does, so every call must pass it, as
 * null when the message is not a reply.
 */
data class ChatMessageItem(
    val id: Long,
    val text: String,
    val senderName: String,
    val senderRole: String,
    val createdAt: Instant?,
    val replyToMessageId: Long? = null,
    val replyToContent: String?,
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val fileUrl: String? = null,
    val fileName: String? = null,
    val deleted: Boolean,
    val edited: Boolean,
    val pinned: Boolean = false,
    val reactions: List<ChatReaction> = emptyList()
)
