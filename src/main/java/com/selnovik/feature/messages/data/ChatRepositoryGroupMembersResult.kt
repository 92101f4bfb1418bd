/*
 * Fetches a group conversation's member list by delegating directly to chatApi, without mapping
 * the response.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.GroupMembersDto

suspend fun ChatRepository.groupMembersResult(conversationId: Long): ApiResponse<GroupMembersDto> =
    chatApi.groupMembers(conversationId)
