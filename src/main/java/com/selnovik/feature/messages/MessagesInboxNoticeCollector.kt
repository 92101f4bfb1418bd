package com.selnovik.feature.messages

import com.selnovik.core.network.model.ChatMessageDto
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesInboxNoticeCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<ChatMessageDto> {
    override suspend fun emit(value: ChatMessageDto) {
        // Every notice is forwarded unfiltered to the view model.
        viewModel.onNotice(value)
    }
}
