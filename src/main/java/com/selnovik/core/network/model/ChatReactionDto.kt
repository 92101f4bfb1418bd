package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Reaction summary for a chat message.
 */
@JsonClass(generateAdapter = true)
data class ChatReactionDto(
    val emoji: String,
    val count: Int = 0,
    val userIds: List<Long> = emptyList(),
)
