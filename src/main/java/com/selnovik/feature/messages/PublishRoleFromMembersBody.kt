package com.selnovik.feature.messages

import com.selnovik.core.common.AppResult

private class PublishRoleFromMembersBody(
    private val epoch: Int,
    private val viewModel: ChatThreadViewModel,
    private val mine: Long,
    private val seenAvatar: Int,
) {
    suspend fun run() {
        // Checked again after the suspending fetch, because roleEpoch may change meanwhile and a
        // stale roster must be dropped.
        if (epoch != viewModel.roleEpoch) return
        val members = viewModel.chatRepository.groupMembers(viewModel.conversationId)
        when (members) {
            is AppResult.Success -> {
                if (epoch != viewModel.roleEpoch) return
                val roster = members.data
                // With a null ownerId, joined is always false; ownDiscovery holds only if
                // avatarEpoch is unchanged.
                viewModel.publishRole(
                    open = roster.openJoin,
                    joined = !roster.openJoin && roster.ownerId != null && mine == roster.ownerId,
                    locked = viewModel._uiState.value.chatLocked,
                    avatarUrl = roster.avatarUrl,
                    ownDiscovery = seenAvatar == viewModel.avatarEpoch,
                )
            }
            is AppResult.Error -> {
                // On error the role stays unpublished.
            }
        }
    }
}
