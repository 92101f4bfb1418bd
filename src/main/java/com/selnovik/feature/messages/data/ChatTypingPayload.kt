/*
 * All fields default: nulls for ids and names, typing false.
 */
package com.selnovik.feature.messages.data

internal data class ChatTypingPayload(
    val conversationId: Long? = null,
    val senderRole: String? = null,
    val senderName: String? = null,
    val typing: Boolean = false,
)
