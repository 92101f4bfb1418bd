package com.selnovik.feature.messages

import com.selnovik.core.auth.model.UserSession
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesInboxSessionCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<UserSession?> {
    override suspend fun emit(value: UserSession?) {
        // A null session clears myUsername rather than keeping the previous value.
        viewModel.myUsername = value?.username
    }
}
