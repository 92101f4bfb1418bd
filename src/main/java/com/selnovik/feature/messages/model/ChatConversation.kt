/*
 * Holds the data for one chat's row in a list: its title, a preview of the last message, the
 * unread count and membership flags.
 */
package com.selnovik.feature.messages.model

import java.time.Instant

/**
 * isDirect and isGroup are separate flags. isGroup defaults to false, but avatarUrl and
 * lastMessageAt have no default, so callers must pass them even when null.
 */
data class ChatConversation(
    val id: Long,
    val title: String,
    val subtitle: String,
    val isDirect: Boolean,
    val isGroup: Boolean = false,
    val avatarUrl: String?,
    /** Direct chat: the other participant's username, when known. */
    val peerUsername: String? = null,
    val lastMessage: String,
    val lastMessageAt: Instant?,
    val unreadCount: Int,
    val openJoin: Boolean = false,
    val joined: Boolean = true,
    val notify: Boolean = false
)
