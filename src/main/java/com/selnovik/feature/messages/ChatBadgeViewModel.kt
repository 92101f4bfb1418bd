package com.selnovik.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.feature.messages.data.ChatAlertCenter
import com.selnovik.feature.messages.data.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The unread badge of the Messages tab, and the foreground / visibility flags that keep chat pushes
 * quiet while a chat is on screen. Holding [ChatAlertCenter] starts the app-wide in-app alerts.
 */
@HiltViewModel
class ChatBadgeViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    @Suppress("unused") private val chatAlertCenter: ChatAlertCenter,
) : ViewModel() {
    /** Unread messages over the user's joined chats. */
    val unreadCount: StateFlow<Int> = chatRepository.unreadCount

    /** Reloads the counts when signed in; clears them when signed out. */
    fun refresh(isAuthenticated: Boolean) {
        if (!isAuthenticated) {
            chatRepository.clearUnread()
            return
        }
        viewModelScope.launch { chatRepository.refreshUnread() }
    }

    fun setAppInForeground(inForeground: Boolean) {
        chatRepository.appInForeground = inForeground
    }

    fun setMessagesVisible(visible: Boolean) {
        chatRepository.messagesVisible = visible
    }
}
