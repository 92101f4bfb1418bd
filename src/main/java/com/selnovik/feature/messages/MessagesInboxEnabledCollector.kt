package com.selnovik.feature.messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessagesInboxEnabledCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val flow = viewModel._uiState
        while (true) {
            val oldValue = flow.value
            val emit = value
            val newValue = oldValue.copy(encrypted = emit)
            // Retries until the swap succeeds, so a concurrent state update is never overwritten.
            if (flow.compareAndSet(oldValue, newValue)) {
                return
            }
        }
    }
}
