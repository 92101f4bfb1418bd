/*
 * Asks chatApi for the conversation members that match a mention prefix, passing the prefix
 * through unchanged and returning PersonDto results.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PersonDto

suspend fun ChatRepository.mentionMembersResult(conversationId: Long, prefix: String): ApiResponse<List<PersonDto>> =
    chatApi.mentionMembers(conversationId, prefix)
