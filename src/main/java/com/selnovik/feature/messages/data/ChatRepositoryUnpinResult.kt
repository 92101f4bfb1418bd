package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto

/**
 * Only the message id is sent, with no conversation id.
 */
internal suspend fun ChatRepository.unpinResult(messageId: Long): ApiResponse<ChatMessageDto> =
    chatApi.unpinMessage(messageId)
