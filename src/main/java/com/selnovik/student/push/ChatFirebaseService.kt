/*
 * Handles FCM callbacks. Token refreshes go straight to the coordinator. Each pushed message is
 * checked against the repository's chat visibility, given a title and body, and posted through
 * showChatNotification as audible or quiet.
 */
package com.selnovik.student.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selnovik.feature.messages.data.ChatPreferences
import com.selnovik.feature.messages.data.ChatRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Receives FCM token updates and chat message pushes. */
@AndroidEntryPoint
class ChatFirebaseService : Hilt_ChatFirebaseService() {

    @Inject lateinit var chatPreferences: ChatPreferences
    @Inject lateinit var chatRepository: ChatRepository
    @Inject lateinit var coordinator: FcmCoordinator

    override fun onNewToken(token: String) {
        coordinator.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // A missing or non-numeric conversationId, such as "abc", drops the push.
        val conversationId = message.data["conversationId"]?.toLongOrNull() ?: return
        // Suppress when already reading that chat in the foreground.
        val alreadyVisible =
            chatRepository.messagesVisible && conversationId == chatRepository.openConversationId
        if (chatRepository.appInForeground && alreadyVisible) return

        val notif = message.notification
        // Notification fields take priority over data fields. If both are absent, the text is
        // empty and a localized default is used later.
        val title = notif?.title ?: message.data["title"].orEmpty()
        val body = notif?.body ?: message.data["body"].orEmpty()

        val mentionAll = message.data["mentionAll"] == "1"
        // Sound requires the global setting. A mentionAll of "1" then overrides a per-conversation
        // mute.
        val audible = chatPreferences.soundEnabled.value &&
            (mentionAll || !chatPreferences.isMuted(conversationId))
        showChatNotification(this, conversationId, title, body, audible)
    }
}
