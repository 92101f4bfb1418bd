package com.selnovik.feature.messages

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.update

internal suspend fun ChatThreadViewModel.observeGroupAvatar(savedStateHandle: SavedStateHandle) {
    savedStateHandle.getStateFlow<String?>("groupAvatar", null).collect { url ->
        if (url == null) return@collect
        avatarEpoch += 1
        // Null means nothing is set and is ignored. A blank URL clears the avatar to null.
        _uiState.update { it.copy(peerAvatarUrl = url.takeIf { value -> value.isNotBlank() }) }
    }
}
