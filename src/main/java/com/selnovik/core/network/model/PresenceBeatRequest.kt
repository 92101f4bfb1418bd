/*
 * Holds a conversation id and an online flag; both are required when parsed.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresenceBeatRequest(
    val conversationId: Long,
    val online: Boolean,
)
