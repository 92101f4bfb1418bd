package com.selnovik.feature.messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessagesInboxIdsCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<Set<Long>> {
    override suspend fun emit(value: Set<Long>) {
        val flow = viewModel._uiState
        // Loops until compareAndSet wins, so concurrent updates to other fields survive.
        while (true) {
            val oldValue = flow.value
            val emit = value
            val newValue = oldValue.copy(hiddenConversationIds = emit)
            if (flow.compareAndSet(oldValue, newValue)) {
                return
            }
        }
    }
}
