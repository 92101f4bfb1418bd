/*
 * Drives group creation. On construction it loads the friend list into uiState, and its setters
 * edit the name, the query and the selected ids. create then sends the trimmed name and the
 * selected ids to the repository. Every change goes through _uiState.update, which swaps in a new
 * CreateGroupUiState copy. A created conversation goes out through opened, and a failure stays in
 * notice until consumeNotice clears it.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatConversation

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
class CreateGroupViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {

    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(CreateGroupUiState())
    val uiState: StateFlow<CreateGroupUiState> = _uiState.asStateFlow()

    /** Emits the freshly created conversation so the caller can open it. */
    private val _opened = MutableSharedFlow<ChatConversation>(extraBufferCapacity = 1)
    val opened: SharedFlow<ChatConversation> = _opened.asSharedFlow()

    init { reload() }

    fun reload() {
        viewModelScope.launch {
            // Clears any earlier error before fetching, so a retry does not keep showing the old
            // message.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = chatRepository.friends()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, friends = result.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.message)
                }
            }
        }
    }

    /**
     * Names are capped at 80 characters: a 100-character paste keeps only its first 80.
     */
    fun onName(value: String) = _uiState.update { it.copy(name = value.take(80)) }
    fun onQuery(value: String) = _uiState.update { it.copy(query = value) }

    fun toggle(personId: Long) = _uiState.update { state ->
        val next = state.selected.toMutableSet()
        // add returns false when the id is already present, and then the id is removed instead;
        // toggling 5 twice leaves the set as it was.
        if (!next.add(personId)) next.remove(personId)
        state.copy(selected = next)
    }

    fun create() {
        val state = _uiState.value
        // Needs a non-blank name and at least two selected ids, and does nothing while a creation
        // is running; with one friend selected the call returns at once.
        if (state.isCreating || state.name.isBlank() || state.selected.size < 2) return
        viewModelScope.launch {
            _uiState.update { it.copy(notice = null, isCreating = true) }
            // Sends the snapshot read before launch, so edits made after the call are not
            // included.
            when (val result = chatRepository.createGroup(state.name.trim(), state.selected.toList())) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isCreating = false) }
                    _opened.emit(result.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isCreating = false, notice = result.message)
                }
            }
        }
    }

    fun consumeNotice() = _uiState.update { it.copy(notice = null) }
}
