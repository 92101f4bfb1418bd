/*
 * Creates a named group conversation with the given members via chatApi and returns the raw
 * ApiResponse without mapping it.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatConversationDto
import com.selnovik.core.network.model.CreateGroupRequest

suspend fun ChatRepository.createGroupResult(name: String, memberIds: List<Long>): ApiResponse<ChatConversationDto> {
    val request = CreateGroupRequest(name, memberIds)
    return chatApi.createGroup(request)
}
