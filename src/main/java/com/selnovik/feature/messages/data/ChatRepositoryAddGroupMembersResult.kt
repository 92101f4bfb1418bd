/*
 * Adds members to a group conversation via chatApi and returns the ApiResponse unchanged.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.AddGroupMembersRequest
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.GroupMembersDto

suspend fun ChatRepository.addGroupMembersResult(conversationId: Long, memberIds: List<Long>): ApiResponse<GroupMembersDto> {
    // Ids go into the request as given, with no filtering or deduplication.
    val request = AddGroupMembersRequest(memberIds)
    return chatApi.addGroupMembers(conversationId, request)
}
