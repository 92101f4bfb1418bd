/*
 * Holds one chat conversation entry received from the network. Only conversationId is required;
 * every other field has a default when its key is absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi code generation builds a JSON adapter for this class, in the same form as the certificate
 * adapter above.
 */
@JsonClass(generateAdapter = true)
data class ChatConversationDto(
    val conversationId: Long,
    val courseId: Long? = null,
    val courseTitle: String? = null,
    val userId: Long? = null,
    val username: String? = null,
    val fullName: String? = null,
    val avatarUrl: String? = null,
    val lastMessage: String? = null,
    val lastMessageAt: String? = null,
    val unreadCount: Long = 0,
    val groupName: String? = null,
    val memberCount: Int? = null,
    val openJoin: Boolean = false,
    val joined: Boolean = true,
    val notify: Boolean = false
)
