/*
 * Pins a message by id through chatApi and returns the resulting message response unchanged.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto

suspend fun ChatRepository.pinResult(messageId: Long): ApiResponse<ChatMessageDto> =
    chatApi.pinMessage(messageId)
