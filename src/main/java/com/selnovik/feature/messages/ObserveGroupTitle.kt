package com.selnovik.feature.messages

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.update

internal suspend fun ChatThreadViewModel.observeGroupTitle(savedStateHandle: SavedStateHandle) {
    savedStateHandle.getStateFlow("groupTitle", "").collect { name ->
        val next = name.trim()
        // Blank or whitespace-only titles are skipped, so the current title is kept rather than
        // cleared.
        if (next.isNotEmpty()) {
            _uiState.update { it.copy(conversationTitle = next) }
        }
    }
}
