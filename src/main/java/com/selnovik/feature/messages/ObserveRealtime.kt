package com.selnovik.feature.messages

import com.selnovik.feature.messages.data.ChatLinkStatus
import com.selnovik.feature.messages.data.ChatSocketEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal suspend fun ChatThreadViewModel.observeRealtime(scope: CoroutineScope, token: String, userId: Long) {
    // Periodically merge the latest page alongside the realtime stream.
    scope.launch {
        // Runs until the scope is cancelled, separate from the collect below.
        while (isActive) {
            delay(2000)
            mergeLatestPage()
        }
    }
    chatRealtime.open(conversationId, token, userId).collect { event ->
        when (event) {
            is ChatSocketEvent.Connection -> {
                if (event.status != ChatLinkStatus.Online) clearTyperJobs()
                // Merge the latest page as soon as the link is Online, without waiting for the
                // next 2-second poll.
                if (event.status == ChatLinkStatus.Online) scope.launch { mergeLatestPage() }
                // Any status other than Online resets typing to false, null and 0, in step with
                // the typer jobs cleared above.
                _uiState.update { it.copy(connectionStatus = event.status, peerTyping = if (event.status == ChatLinkStatus.Online) it.peerTyping else false, peerTypingName = if (event.status == ChatLinkStatus.Online) it.peerTypingName else null, typingCount = if (event.status == ChatLinkStatus.Online) it.typingCount else 0) }
            }
            is ChatSocketEvent.Message -> if (event.message.conversationId == conversationId) applyLiveMessage(event.message)
            is ChatSocketEvent.Notice -> {
                if (event.message.conversationId == conversationId) applyLiveMessage(event.message)
                // The chime check runs for notices from any conversation, not only the one shown
                // here.
                if (chatChime.accept(event.message, conversationId, _uiState.value.myUsername)) {
                    chatChime.play(event.message.conversationId, event.message.mentionAll == true)
                }
            }
            is ChatSocketEvent.Typing -> applyTyping(event.senderRole, event.typing, event.senderName)
            is ChatSocketEvent.Presence -> if (isDirect) applyPresence(event.online, event.senderName, event.reply)
        }
    }
}
