package com.selnovik.feature.messages.data

import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.network.model.ChatMessageDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * App-wide in-app chat alerts. While a user is signed in it listens to the user's notification
 * topic on the shared chat socket: each notice bumps the unread count of its conversation (or
 * reloads the counts when the conversation is not known yet), plays the chime when [ChatChime]
 * accepts it, and is handed on through [notices] to the inbox. Signing out stops the listening and
 * clears the unread counts.
 */
@Singleton
class ChatAlertCenter @Inject constructor(
    private val applicationScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val chatRealtime: ChatRealtime,
    private val chatRepository: ChatRepository,
    private val chatChime: ChatChime,
) {
    private val _notices = MutableSharedFlow<ChatMessageDto>(extraBufferCapacity = 16)

    /** New-message notices for the signed-in user, as they arrive. */
    val notices: SharedFlow<ChatMessageDto> = _notices.asSharedFlow()

    init {
        applicationScope.launch {
            authRepository.sessionFlow
                .distinctUntilChanged { old, new -> old?.accessToken == new?.accessToken && old?.userId == new?.userId }
                .collectLatest { session ->
                    val token = session?.accessToken
                    if (token.isNullOrBlank()) {
                        chatRepository.clearUnread()
                        return@collectLatest
                    }
                    val userId = session.userId ?: 0L
                    val username = session.username
                    chatRealtime.open(0L, token, userId).collect { event ->
                        if (event is ChatSocketEvent.Notice) onNotice(event.message, username)
                    }
                }
        }
    }

    private suspend fun onNotice(message: ChatMessageDto, username: String?) {
        val conversationId = message.conversationId
        // The open thread marks its own messages read, so only the other conversations count up.
        if (conversationId != chatRepository.openConversationId) {
            if (!chatRepository.bumpUnread(conversationId)) chatRepository.refreshUnread()
        }
        if (chatChime.accept(message, chatRepository.openConversationId, username)) {
            chatChime.play(conversationId, message.mentionAll == true)
        }
        _notices.emit(message)
    }
}
