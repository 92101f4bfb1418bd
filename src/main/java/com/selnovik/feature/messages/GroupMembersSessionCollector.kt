package com.selnovik.feature.messages

import com.selnovik.core.auth.model.UserSession

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class GroupMembersSessionCollector(
    private val model: GroupMembersViewModel,
) : FlowCollector<UserSession?> {
    override suspend fun emit(value: UserSession?) {
        // A null session sets myUserId to null instead of keeping the previous value.
        model._uiState.update { it.copy(myUserId = value?.userId) }
    }
}
