package com.selnovik.feature.messages.model

/**
 * A pending friend request: the sender plus the request id.
 */
data class FriendRequestItem(
    val requestId: Long,
    val senderId: Long,
    val name: String,
    val avatarUrl: String?
)
