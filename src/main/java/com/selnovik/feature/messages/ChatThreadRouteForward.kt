package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatMessageItem

// Bound reference to ChatThreadViewModel.forward.
internal class ChatThreadRouteForward(private val viewModel: ChatThreadViewModel) : (ChatMessageItem, Long) -> Unit {

    /**
     * Passes the message and target id unchanged to the captured view model.
     */
    override fun invoke(message: ChatMessageItem, targetId: Long) {
        viewModel.forward(message, targetId)
    }
}
