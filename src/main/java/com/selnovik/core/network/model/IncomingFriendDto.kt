/*
 * Incoming friend request fields; requestId and senderId have no defaults, and the other three
 * default to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IncomingFriendDto(
    val requestId: Long,
    val senderId: Long,
    val senderUsername: String? = null,
    val senderAvatarUrl: String? = null,
    val createdAt: String? = null
)
