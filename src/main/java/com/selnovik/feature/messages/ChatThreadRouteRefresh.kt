package com.selnovik.feature.messages

// Bound reference to ChatThreadViewModel.refresh.
internal class ChatThreadRouteRefresh(private val viewModel: ChatThreadViewModel) : () -> Unit {

    /**
     * Every call goes to the view model captured at construction.
     */
    override fun invoke() {
        viewModel.refresh()
    }
}
