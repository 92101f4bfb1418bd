package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto

/**
 * Returns the raw ApiResponse for the conversation's pinned messages, so the caller handles
 * success and errors.
 */
internal suspend fun ChatRepository.pinnedResult(conversationId: Long): ApiResponse<List<ChatMessageDto>> =
    chatApi.pinnedMessages(conversationId)
