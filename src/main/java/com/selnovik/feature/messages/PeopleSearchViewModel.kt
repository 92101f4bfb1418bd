/*
 * Drives a people-search screen: typed queries are debounced and sent to the chat repository, and
 * results, loading and errors all land in one UI state flow. Each person row can open a direct
 * chat or move a friend request forward. busyId works as a one-at-a-time lock: message and
 * onFriend return early while it is set, and each action path clears it when it ends. A
 * successfully opened direct chat is published on the opened flow for the UI to navigate to.
 * acceptAndOpen chains into openChat, so the lock stays set until the chat opens or fails.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.asDirectConversation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PeopleSearchViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * language.value is read at call time, so messages follow the current content language.
     */
    private fun text(key: L10nKey): String = L10n.text(key, language.value)
    val language: StateFlow<AppLanguage> = languageStore.language
    private val _uiState = MutableStateFlow(PeopleSearchUiState())
    val uiState: StateFlow<PeopleSearchUiState> = _uiState.asStateFlow()
    /**
     * With extraBufferCapacity of 1, emit can return without waiting for a collector when the slot
     * is free; with no subscriber, the conversation is not kept for later.
     */
    private val _opened = MutableSharedFlow<ChatConversation>(extraBufferCapacity = 1)
    val opened: SharedFlow<ChatConversation> = _opened.asSharedFlow()
    /**
     * Kept so that each new query can cancel the previous pending search.
     */
    private var searchJob: Job? = null

    fun onQuery(value: String) {
        // Every keystroke clears the last error, even when no search follows.
        _uiState.update { it.copy(query = value, errorMessage = null) }
        searchJob?.cancel()
        val term = value.trim()
        // A term shorter than two characters after trimming, such as " a ", clears the results and
        // any loading flag instead of searching.
        if (term.length < 2) {
            _uiState.update { it.copy(people = emptyList(), isLoading = false) }
            return
        }
        // Debounce — không spam request theo từng ký tự.
        searchJob = viewModelScope.launch {
            // A newer onQuery that cancels during this 300 ms wait stops the request from being
            // sent, so typing "ab" then quickly "abc" sends only "abc".
            delay(300)
            _uiState.update { it.copy(isLoading = true) }
            when (val r = chatRepository.searchPeople(term)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, people = r.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, people = emptyList(), errorMessage = r.message) }
            }
        }
    }

    // "Nhắn tin": luôn mở cuộc trò chuyện direct với người này.
    fun message(person: ChatPerson) {
        // Taps are ignored while any person's action is still running.
        if (_uiState.value.busyId != null) return
        openChat(person)
    }

    // Gửi lời mời hoặc chấp nhận lời mời tùy trạng thái kết bạn.
    fun onFriend(person: ChatPerson) {
        if (_uiState.value.busyId != null) return
        // Any other status, such as PENDING_SENT, does nothing and leaves busyId unset.
        when (person.friendStatus) {
            "NONE" -> sendRequest(person)
            "PENDING_RECEIVED" -> acceptAndOpen(person)
            else -> Unit
        }
    }

    private fun openChat(person: ChatPerson) {
        // busyId is set before launching, so a second tap is already rejected.
        _uiState.update { it.copy(busyId = person.id, errorMessage = null) }
        viewModelScope.launch {
            when (val r = chatRepository.openDirect(person.id)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(busyId = null) }
                    // busyId is cleared before emitting, so the screen is usable again when
                    // navigation happens.
                    _opened.emit(person.asDirectConversation(r.data))
                }
                is AppResult.Error -> _uiState.update { it.copy(busyId = null, errorMessage = r.message) }
            }
        }
    }

    // Gửi lời mời → PENDING_SENT (đổi nút tại chỗ).
    private fun sendRequest(person: ChatPerson) {
        _uiState.update { it.copy(busyId = person.id, errorMessage = null) }
        viewModelScope.launch {
            when (val r = chatRepository.sendFriendRequest(person.id)) {
                is AppResult.Success -> _uiState.update { st ->
                    st.copy(busyId = null, people = st.people.map {
                        // Only the matching row changes, updated locally without a new search.
                        if (it.id == person.id) it.copy(friendStatus = "PENDING_SENT") else it
                    })
                }
                is AppResult.Error -> if (r.message.contains("đã tồn tại")) {
                    // An error whose text contains that phrase counts as an existing request;
                    // busyId stays set until reconcileExisting clears it.
                    reconcileExisting(person) // dựa vào server thay vì đoán
                } else {
                    _uiState.update { it.copy(busyId = null, errorMessage = r.message) }
                }
            }
        }
    }

    // Chấp nhận lời mời rồi mở direct chat; điều hướng do UI xử lý qua opened.
    private fun acceptAndOpen(person: ChatPerson) {
        _uiState.update { it.copy(busyId = person.id, errorMessage = null) }
        viewModelScope.launch {
            // Lấy requestId từ danh sách lời mời đến (ChatPerson không mang requestId).
            val requestId = when (val r = chatRepository.incomingRequests()) {
                is AppResult.Success -> r.data.firstOrNull { it.senderId == person.id }?.requestId
                is AppResult.Error -> {
                    // return@launch ends only this coroutine, so this path has to clear busyId
                    // itself.
                    _uiState.update { it.copy(busyId = null, errorMessage = r.message) }
                    return@launch
                }
            }
            // When no incoming request from this sender is found, the action ends with a localized
            // message.
            if (requestId == null) {
                _uiState.update { it.copy(busyId = null, errorMessage = text(L10nKey.chatInviteMissing)) }
                return@launch
            }
            // On success, openChat sets busyId to the same id again and opens the chat in its own
            // coroutine.
            when (val r = chatRepository.acceptFriendRequest(requestId)) {
                is AppResult.Success -> openChat(person)
                is AppResult.Error -> _uiState.update { it.copy(busyId = null, errorMessage = r.message) }
            }
        }
    }

    // Lời mời đã tồn tại: kiểm tra lời mời đến để đặt đúng trạng thái (nhận hay đã gửi).
    private fun reconcileExisting(person: ChatPerson) {
        viewModelScope.launch {
            // A failed lookup counts as not received, so the row falls back to PENDING_SENT.
            val received = when (val r = chatRepository.incomingRequests()) {
                is AppResult.Success -> r.data.any { it.senderId == person.id }
                is AppResult.Error -> false
            }
            // busyId is cleared whatever the lookup returned.
            _uiState.update { st ->
                st.copy(
                    busyId = null,
                    people = st.people.map {
                        if (it.id == person.id) it.copy(friendStatus = if (received) "PENDING_RECEIVED" else "PENDING_SENT") else it
                    },
                )
            }
        }
    }

    /**
     * The UI calls this after showing errorMessage so the same error is not shown again.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }
}
