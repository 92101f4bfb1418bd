package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.IncomingFriendDto
import com.selnovik.core.network.model.PersonDto
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.FriendRequestItem
import com.selnovik.feature.messages.model.GroupRoster

/* ------------------------------------------------------------------ *
 * DTO -> UI model mapping
 * ------------------------------------------------------------------ */

private fun PersonDto.toPerson(
    status: String = "NONE",
    studentName: String,
): ChatPerson =
    ChatPerson(
        id = id,
        name = displayName?.takeIf { it.isNotBlank() }
            ?: username?.takeIf { it.isNotBlank() }
            ?: studentName,
        handle = username ?: "",
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        status = status,
    )

/**
 * A null or blank sender username falls back to studentName, and a blank avatar URL becomes null.
 */
private fun IncomingFriendDto.toRequest(studentName: String): FriendRequestItem =
    FriendRequestItem(
        requestId = requestId,
        senderId = senderId,
        senderName = senderUsername?.takeIf { it.isNotBlank() } ?: studentName,
        senderAvatarUrl = senderAvatarUrl?.takeIf { it.isNotBlank() },
    )

/**
 * Null members become an empty list, and each member gets the default "NONE" status. A null name
 * becomes "" after trimming.
 */
private fun GroupMembersDto.toRoster(studentName: String): GroupRoster =
    GroupRoster(
        ownerId = ownerId,
        name = name?.trim().orEmpty(),
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        members = (members.orEmpty()).map { it.toPerson(studentName = studentName) },
        openJoin = openJoin,
    )
