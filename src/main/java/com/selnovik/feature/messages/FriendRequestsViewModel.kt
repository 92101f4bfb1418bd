/*
 * Keeps the incoming friend request list for a screen and runs reject and accept through
 * ChatRepository. The list, loading flag, busy marker and error all live in one state flow, and
 * conversations to open go out on a separate shared flow. refresh loads the list at creation and
 * whenever it is called again. reject and accept share a busyId guard that turns away a new action
 * while one is still running. Accepting makes two calls in order: accept the request, then open a
 * direct chat with the sender.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.FriendRequestItem
import com.selnovik.feature.messages.model.asDirectConversation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FriendRequestsViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(FriendRequestsUiState())
    val uiState: StateFlow<FriendRequestsUiState> = _uiState.asStateFlow()

    /** Emits the conversation to open after accepting a request. */
    private val _opened = MutableSharedFlow<ChatConversation>(extraBufferCapacity = 1)
    val opened: SharedFlow<ChatConversation> = _opened.asSharedFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Each load clears the previous error. refresh has no busy guard, so it can overlap a
            // running accept or reject.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = chatRepository.incomingRequests()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, requests = result.data)
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }

    fun reject(item: FriendRequestItem) {
        // A second tap, on this row or any other, is ignored until busyId is cleared by success or
        // error.
        if (_uiState.value.busyId != null) return
        viewModelScope.launch {
            // busyId records which request is in flight, so the screen can mark that row.
            _uiState.update { it.copy(busyId = item.requestId, errorMessage = null) }
            when (val result = chatRepository.rejectFriendRequest(item.requestId)) {
                is AppResult.Success -> _uiState.update {
                    // The row is removed locally instead of reloading the whole list.
                    it.copy(busyId = null, requests = it.requests.filterNot { r -> r.requestId == item.requestId })
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(busyId = null, errorMessage = result.message)
                }
            }
        }
    }

    fun accept(item: FriendRequestItem) {
        if (_uiState.value.busyId != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(busyId = item.requestId, errorMessage = null) }
            when (val accepted = chatRepository.acceptFriendRequest(item.requestId)) {
                is AppResult.Error -> _uiState.update {
                    it.copy(busyId = null, errorMessage = accepted.message)
                }

                is AppResult.Success -> when (val opened = chatRepository.openDirect(item.senderId)) {
                    is AppResult.Success -> {
                        _uiState.update {
                            it.copy(busyId = null, requests = it.requests.filterNot { r -> r.requestId == item.requestId })
                        }
                        _opened.emit(
                            ChatPerson(item.senderId, item.name, item.name, item.avatarUrl)
                                .asDirectConversation(opened.data),
                        )
                    }

                    is AppResult.Error -> _uiState.update {
                        // The request is already accepted, so the row is removed even though the
                        // chat could not be opened. The error is shown and nothing is emitted on
                        // opened.
                        it.copy(busyId = null, requests = it.requests.filterNot { r -> r.requestId == item.requestId }, errorMessage = opened.message)
                    }
                }
            }
        }
    }

    /**
     * Lets the screen clear errorMessage once it has shown it.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }
}
