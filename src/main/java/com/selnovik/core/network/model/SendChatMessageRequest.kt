/*
 * Describes a chat message to send: conversation, text, and an optional reply target and
 * attachment.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendChatMessageRequest(
    val conversationId: Long,
    val content: String,
    val replyToMessageId: Long? = null,
    val attachmentUrl: String? = null,
    val attachmentName: String? = null,
    val attachmentType: String? = null
)
