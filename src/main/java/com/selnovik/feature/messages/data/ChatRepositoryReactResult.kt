package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.core.network.model.ChatReactionRequest

/**
 * The emoji is wrapped in a ChatReactionRequest, and the reply carries the message as a
 * ChatMessageDto.
 */
internal suspend fun ChatRepository.reactResult(messageId: Long, emoji: String): ApiResponse<ChatMessageDto> =
    chatApi.react(messageId, ChatReactionRequest(emoji))
