/*
 * Holds one chat message as parsed from JSON; only id and conversationId are required, and every
 * other property defaults to null when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi's code generation builds this class's JSON adapter at compile time.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageDto(
    val id: Long,
    val conversationId: Long,
    val content: String? = null,
    val senderRole: String? = null,
    val isRead: Boolean? = null,
    val createdAt: String? = null,
    val senderName: String? = null,
    val replyToMessageId: Long? = null,
    val replyToContent: String? = null,
    val attachmentUrl: String? = null,
    val attachmentName: String? = null,
    val attachmentType: String? = null,
    val isDeleted: Boolean? = null,
    val editedAt: String? = null,
    val isPinned: Boolean? = null,
    val mentionAll: Boolean? = null,
    val reactions: List<ChatReactionDto>? = null,
)
