/*
 * Joins an open group by conversation id and returns chatApi's conversation ApiResponse as is.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatConversationDto

suspend fun ChatRepository.joinOpenGroupResult(conversationId: Long): ApiResponse<ChatConversationDto> =
    chatApi.joinGroup(conversationId)
