package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Request body carrying a reaction emoji for a chat message.
 */
@JsonClass(generateAdapter = true)
data class ChatReactionRequest(
    val emoji: String,
)
