package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.SetGroupAvatarRequest

/**
 * avatarUrl is placed in the request as it stands; an empty one clears the photo.
 */
internal suspend fun ChatRepository.setGroupAvatarResult(
    conversationId: Long,
    avatarUrl: String,
): ApiResponse<GroupMembersDto> = chatApi.setGroupAvatar(conversationId, SetGroupAvatarRequest(avatarUrl))
