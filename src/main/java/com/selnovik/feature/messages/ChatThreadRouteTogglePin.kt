package com.selnovik.feature.messages

// Bound reference to ChatThreadViewModel.togglePin.
internal class ChatThreadRouteTogglePin(private val viewModel: ChatThreadViewModel) : (Long, Boolean) -> Unit {

    /**
     * Passes the id and pinned flag through unchanged and in order.
     */
    override fun invoke(messageId: Long, pinned: Boolean) {
        viewModel.togglePin(messageId, pinned)
    }
}
