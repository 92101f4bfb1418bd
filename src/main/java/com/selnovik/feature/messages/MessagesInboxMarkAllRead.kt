package com.selnovik.feature.messages

import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.isStudentChat
import kotlinx.coroutines.flow.update

/**
 * Marks every given conversation as read, keeping only the first error message,
 * then clears the unread counters in the inbox state.
 */
internal suspend fun markAllRead(viewModel: MessagesInboxViewModel, unread: List<ChatConversation>) {
    // Keeps only the first error. Stays null when every call succeeds or the list is empty.
    var failed: String? = null
    unread.forEach { conversation ->
        when (val result = viewModel.chatRepository.markRead(conversation.id, conversation.isStudentChat())) {
            is AppResult.Success -> Unit
            is AppResult.Error -> if (failed == null) failed = result.message
        }
    }
    // Counters are zeroed for every conversation, even when some markRead calls failed.
    viewModel._uiState.update { state ->
        state.copy(
            conversations = state.conversations.map { it.copy(unreadCount = 0) },
            errorMessage = failed,
        )
    }
    viewModel.chatRepository.clearStudentUnread()
}
