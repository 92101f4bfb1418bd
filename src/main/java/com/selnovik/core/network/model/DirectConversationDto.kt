/*
 * Identifies a conversation, with optional user and course ids.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DirectConversationDto(
    val conversationId: Long,

    val userId: Long? = null,

    val courseId: Long? = null
)
