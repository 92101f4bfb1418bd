/*
 * Replaces a message's content via chatApi and returns the edited message response unchanged.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.core.network.model.EditChatMessageRequest

suspend fun ChatRepository.editResult(messageId: Long, content: String): ApiResponse<ChatMessageDto> {
    // The message id is passed separately from this request body.
    val request = EditChatMessageRequest(content)
    return chatApi.editMessage(messageId, request)
}
