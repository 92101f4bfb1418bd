/*
 * Models each chat socket event as a subtype of a sealed interface, so a when can cover every kind
 * exhaustively.
 */
package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ChatMessageDto

internal sealed interface ChatSocketEvent {
    data class Connection(
        val status: ChatLinkStatus,
    ) : ChatSocketEvent

    data class Message(
        val message: ChatMessageDto,
    ) : ChatSocketEvent

    /**
     * Carries the same DTO as Message; only its type tells them apart.
     */
    data class Notice(
        val message: ChatMessageDto,
    ) : ChatSocketEvent

    data class Typing(
        val senderRole: String,
        val typing: Boolean,
        val senderName: String?,
    ) : ChatSocketEvent

    data class Presence(
        val online: Boolean,
        val senderName: String?,
        val reply: Boolean,
    ) : ChatSocketEvent
}
