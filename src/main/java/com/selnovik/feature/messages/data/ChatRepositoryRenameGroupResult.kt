package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.RenameGroupRequest

/**
 * The name is sent exactly as given, without trimming, and the reply is the full group roster.
 */
internal suspend fun ChatRepository.renameGroupResult(
    conversationId: Long,
    name: String,
): ApiResponse<GroupMembersDto> =
    chatApi.renameGroup(conversationId, RenameGroupRequest(name))
