package com.selnovik.feature.messages.model

/**
 * The group's members list together with its owner, name and avatar.
 * [ownerId] may be null.
 */
data class GroupRoster(
    val ownerId: Long?,
    val name: String,
    val avatarUrl: String? = null,
    val members: List<ChatPerson>,
    val openJoin: Boolean = false
)
