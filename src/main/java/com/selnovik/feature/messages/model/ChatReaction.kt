/*
 * Holds one emoji reaction, its count and the reacting user ids, which default to an empty list.
 */
package com.selnovik.feature.messages.model

data class ChatReaction(
    val emoji: String,
    val count: Int,
    val userIds: List<Long> = emptyList()
)
