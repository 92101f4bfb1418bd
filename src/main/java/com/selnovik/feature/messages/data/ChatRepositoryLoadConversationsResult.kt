/*
 * Fetches the conversation list from chatApi.myConversations as raw DTOs, with no sorting or
 * mapping done here.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.ChatConversationDto

suspend fun ChatRepository.loadConversationsResult(): ApiResponse<List<ChatConversationDto>> =
    chatApi.myConversations()
