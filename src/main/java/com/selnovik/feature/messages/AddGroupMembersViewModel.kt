/*
 * Loads the user's friends and the group's current members in parallel, offers the friends not yet
 * in the group as candidates, tracks a selection of them and submits it to the repository. All
 * screen state lives in one AddGroupMembersUiState flow that each step replaces through copy. A
 * separate one-shot flow signals a successful add. A missing or non-positive conversation id stops
 * both loading and adding early.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AddGroupMembersViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chatRepository: ChatRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language

    /**
     * A missing key falls back to 0, which reload and add treat as having no group.
     */
    private val conversationId = savedStateHandle.get<Long>("conversationId") ?: 0L

    private val _uiState = MutableStateFlow(AddGroupMembersUiState())
    val uiState: StateFlow<AddGroupMembersUiState> = _uiState.asStateFlow()

    /**
     * The buffer of one lets emit return without suspending while a subscriber is still busy. With
     * no replay, a signal sent while nothing collects is dropped.
     */
    private val _added = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val added: SharedFlow<Unit> = _added.asSharedFlow()

    /**
     * The language value is read at call time, so messages use whatever language is current when
     * the state is updated.
     */
    private fun text(key: L10nKey): String = L10n.text(key, language.value)

    init {
        reload()
    }

    fun reload() {
        if (conversationId <= 0L) {
            _uiState.update { it.copy(isLoading = false, error = text(L10nKey.groupNotFound)) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // coroutineScope waits for both async requests, so the pair is read only after both
            // have finished.
            val (friendsResult, membersResult) = coroutineScope {
                val friendsDeferred = async { chatRepository.friends() }
                val membersDeferred = async { chatRepository.groupMembers(conversationId) }
                friendsDeferred.await() to membersDeferred.await()
            }
            when {
                // When both requests fail, the friends error is checked first, so only its message
                // is shown.
                friendsResult is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = friendsResult.message)
                }
                membersResult is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = membersResult.message)
                }
                friendsResult is AppResult.Success && membersResult is AppResult.Success -> {
                    // Only friends who are not yet in the group can be added.
                    val memberIds = membersResult.data.members.map { it.id }.toSet()
                    val candidates = friendsResult.data.filterNot { it.id in memberIds }
                    // Intersecting keeps earlier picks only for people who are still candidates.
                    // For example, if {3, 7} was selected and 7 has since joined the group, the
                    // selection becomes {3}.
                    val candidateIds = candidates.map { it.id }.toSet()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            candidates = candidates,
                            selected = it.selected intersect candidateIds,
                            error = null,
                            emptyMessage = if (friendsResult.data.isEmpty()) {
                                text(L10nKey.noFriendsYet)
                            } else {
                                text(L10nKey.noMoreFriends)
                            },
                        )
                    }
                }
            }
        }
    }

    fun onQuery(value: String) {
        _uiState.update { it.copy(query = value) }
    }

    fun toggle(personId: Long) {
        // Toggles are ignored while a save runs, so the selection cannot change under an in-flight
        // request.
        if (_uiState.value.isSaving) return
        _uiState.update { state ->
            val next = state.selected.toMutableSet()
            // add returns false when the id is already present, so a second toggle removes it.
            if (!next.add(personId)) next.remove(personId)
            state.copy(selected = next)
        }
    }

    fun add() {
        // The selection is read once, before launch, and that snapshot is what gets sent.
        val ids = _uiState.value.selected
        if (conversationId <= 0L || ids.isEmpty() || _uiState.value.isSaving) return
        viewModelScope.launch {
            // The old notice is cleared so a previous failure does not stay visible during a
            // retry.
            _uiState.update { it.copy(isSaving = true, notice = null) }
            when (val result = chatRepository.addGroupMembers(conversationId, ids.toList())) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSaving = false) }
                    // The selection is not cleared on success; only the added signal is emitted.
                    _added.emit(Unit)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isSaving = false, notice = result.message)
                }
            }
        }
    }

    fun consumeNotice() = _uiState.update { it.copy(notice = null) }
}
