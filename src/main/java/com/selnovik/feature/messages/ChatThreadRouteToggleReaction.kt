package com.selnovik.feature.messages

// Bound reference to ChatThreadViewModel.toggleReaction.
internal class ChatThreadRouteToggleReaction(private val viewModel: ChatThreadViewModel) : (Long, String) -> Unit {

    /**
     * Passes the message id and reaction string through unchanged.
     */
    override fun invoke(messageId: Long, reaction: String) {
        viewModel.toggleReaction(messageId, reaction)
    }
}
