/*
 * Fetches one page of a conversation's history with the page size fixed at
 * ChatRepository.HISTORY_PAGE_SIZE, so callers pick only the page number.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatMessageDto

suspend fun ChatRepository.loadHistoryResult(conversationId: Long, page: Int): ApiResponse<List<ChatMessageDto>> =
    chatApi.history(conversationId, page, ChatRepository.HISTORY_PAGE_SIZE)
