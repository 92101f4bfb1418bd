package com.selnovik.feature.messages

import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

internal suspend fun ChatThreadViewModel.togglePinWork(pinned: Boolean, messageId: Long) {
    try {
        // When pinned is true the message is already pinned, so this call unpins it.
        when (val result = if (pinned) {
            chatRepository.unpin(messageId)
        } else {
            chatRepository.pin(messageId)
        }) {
            is AppResult.Success -> gate.withLock { applyPinned(result.data) }
            is AppResult.Error -> _uiState.update { it.copy(error = result.message) }
        }
    } catch (cause: CancellationException) {
        // Rethrown so coroutine cancellation is not caught below and shown as a pin failure.
        throw cause
    } catch (e: Exception) {
        _uiState.update { it.copy(error = text(L10nKey.chatPinFailed)) }
    } finally {
        // Cleared even on error or cancellation, so the message can be toggled again.
        pinInFlight.remove(messageId)
    }
}
