/*
 * Holds a group members screen's state as one immutable value; each change produces a new copy
 * with copy().
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

/**
 * Defaults describe a screen still loading with no members; removingId and transferringId each
 * hold one member id, or null when none is set.
 */
data class GroupMembersUiState(
    val isLoading: Boolean = true,
    val members: List<ChatPerson> = emptyList(),
    val ownerId: Long? = null,
    val myUserId: Long? = null,
    val removingId: Long? = null,
    val transferringId: Long? = null,
    val leaving: Boolean = false,
    val disbanding: Boolean = false,
    val groupName: String = "",
    val avatarUrl: String? = null,
    val savingAvatar: Boolean = false,
    val openJoin: Boolean = false,
    val nameDraft: String = "",
    val savingName: Boolean = false,
    val errorMessage: String? = null,
    val notice: String? = null,
)
