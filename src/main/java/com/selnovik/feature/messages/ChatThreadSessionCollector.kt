package com.selnovik.feature.messages

import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.model.UserSession
import com.selnovik.feature.messages.data.ChatLinkStatus
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Reacts to session changes: records identity and (re)starts the live connection.
 *
 * The live link is only rebuilt when the token changes or the previous link is no
 * longer active.
 */
private class ChatThreadSessionCollector(
    private val viewModel: ChatThreadViewModel,
) : FlowCollector<UserSession?> {
    override suspend fun emit(session: UserSession?) {
        viewModel._uiState.update {
            it.copy(
                currentUserId = session?.userId,
                currentUsername = session?.username,
            )
        }
        // Once the user is known, derive the room role from the member list if it is still pending.
        if (viewModel.roleNeedsMembers &&
            session?.userId != null &&
            !viewModel._uiState.value.roomRoleReady
        ) {
            viewModel.publishRoleFromMembers(viewModel.roleEpoch, viewModel.avatarEpoch)
        }
        val token = session?.accessToken
        // Same token with a still-active link means nothing to rebuild; only the identity update
        // above applies.
        if (token == viewModel.liveToken && viewModel.liveJob?.isActive == true) return
        // A null or blank token, or a conversation id of zero or below, leaves the thread offline.
        val offline = token.isNullOrBlank() || viewModel.conversationId <= 0
        if (offline) {
            // Signed out: release the live link and any typing/presence upkeep.
            viewModel.myTypingName()
            viewModel.stopPresence()
            // A direct chat that had a token signs off presence; a first emit (no previous
            // token) does not.
            if (viewModel.isDirect && viewModel.conversationId > 0 && !viewModel.liveToken.isNullOrBlank()) {
                viewModel.signOffPresence()
            }
        } else if (viewModel.isDirect) {
            // Direct chat: keep presence updated.
            viewModel.startPresenceLoop()
        }
        // Must follow the sign-off check, which reads the previous token.
        viewModel.liveToken = token
        // Waiting for the old collector to finish keeps two links from feeding handleLiveState at
        // once.
        viewModel.liveJob?.cancelAndJoin()
        viewModel.liveJob = null
        if (offline) {
            // No live link: leave the thread offline.
            viewModel._uiState.update {
                it.copy(
                    linkStatus = ChatLinkStatus.Offline,
                    peerOnline = false,
                    peerTyping = false,
                )
            }
            return
        }
        val launchToken = token
        // Values are captured for this launch; a missing user id is sent as 0.
        val launchUserId = session?.userId ?: 0L
        viewModel.liveJob = viewModel.viewModelScope.launch {
            viewModel.chatRepository.liveChatState(
                conversationId = viewModel.conversationId,
                userId = launchUserId,
                token = launchToken,
            ).collect { state -> viewModel.handleLiveState(state) }
        }
    }
}
