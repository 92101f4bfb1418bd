/*
 * Keeps the Messages inbox in one MutableStateFlow, which the screen reads through uiState. Four
 * collectors started in init feed this state from outside: the sound switch and the muted ids from
 * ChatPreferences, the signed-in username from the session, and incoming message notices. onNotice
 * either merges a notice into its row or answers it with a full refresh. User actions launch
 * repository calls in viewModelScope and write the outcome back with update. joiningId and
 * busyPersonId are set before each launch, so only one join and only one person action runs at a
 * time, and a chat to open goes out once through opened.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.UserSession
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.feature.messages.data.ChatAlertCenter
import com.selnovik.feature.messages.data.ChatPreferences
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.asDirectConversation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The Messages inbox: the user's direct chats and groups, newest first, with search (rows filtered
 * locally, people looked up on the server from two characters), joining open groups, mark read,
 * mute, the message-sound switch and the count of incoming friend requests.
 */
@HiltViewModel
class MessagesInboxViewModel @Inject constructor(
    internal val chatRepository: ChatRepository,
    private val chatPreferences: ChatPreferences,
    chatAlertCenter: ChatAlertCenter,
    authRepository: AuthRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * The content language the texts are resolved in; text() reads its current value each time it
     * is called.
     */
    val language: StateFlow<AppLanguage> = languageStore.language

    /**
     * Internal rather than private so that the collector classes and the top-level markAllRead
     * below can write the state.
     */
    internal val _uiState = MutableStateFlow(MessagesInboxUiState())
    val uiState: StateFlow<MessagesInboxUiState> = _uiState.asStateFlow()

    /** The signed-in user's username. */
    internal var myUsername: String? = null

    /** A conversation to open (a person messaged from the search results). */
    private val _opened = MutableSharedFlow<ChatConversation>(extraBufferCapacity = 1)
    /**
     * There is no replay, so a conversation emitted while nothing collects is lost. The buffer of
     * one lets emit return without waiting for a slow collector.
     */
    val opened: SharedFlow<ChatConversation> = _opened.asSharedFlow()

    /**
     * The latest reload. A new refresh cancels it, so an older, slower load can never overwrite a
     * newer result.
     */
    private var refreshJob: Job? = null
    /**
     * The pending people lookup. Each keystroke cancels it, so only the query left standing for
     * 300 ms reaches the server.
     */
    private var peopleJob: Job? = null

    /**
     * Each collector runs for as long as viewModelScope lives. The state fields they fill keep
     * their defaults until the first value arrives.
     */
    init {
        viewModelScope.launch { chatPreferences.soundEnabled.collect(MessagesInboxEnabledCollector(this@MessagesInboxViewModel)) }
        viewModelScope.launch { chatPreferences.mutedIds.collect(MessagesInboxIdsCollector(this@MessagesInboxViewModel)) }
        viewModelScope.launch { chatAlertCenter.notices.collect(MessagesInboxNoticeCollector(this@MessagesInboxViewModel)) }
        // Until the session emits, myUsername is null. Meanwhile onNotice treats no message as the
        // user's own, and search results are not filtered by the user's name.
        viewModelScope.launch { authRepository.sessionFlow.collect(MessagesInboxSessionCollector(this@MessagesInboxViewModel)) }
    }

    /**
     * Resolved when called, so an error text made inside a coroutine uses the language current
     * when the error arrives.
     */
    private fun text(key: L10nKey): String = L10n.text(key, language.value)

    /** Reloads the conversations and the incoming friend-request count. */
    fun refresh() {
        // Cancelling first means two quick refreshes cannot both write conversations.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            when (val result = chatRepository.loadConversations()) {
                is AppResult.Success -> _uiState.update {
                    // A successful load clears an earlier error. On error the previous
                    // conversations stay on screen.
                    it.copy(isLoading = false, conversations = result.data, errorMessage = null)
                }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
            // Runs after the conversation load whether or not that load failed. An error here
            // leaves the last incomingCount unchanged.
            val incoming = chatRepository.incomingRequests()
            if (incoming is AppResult.Success) _uiState.update { it.copy(incomingCount = incoming.data.size) }
        }
    }

    /** Filters the rows; from two characters also looks people up (debounced). */
    fun onSearchQuery(value: String) {
        // searchQuery keeps the raw text for the local row filter, even when the text is too short
        // for a server lookup.
        _uiState.update { it.copy(searchQuery = value, peopleError = null) }
        // Cancelled before the length check, so a lookup in flight for an older, longer query
        // cannot refill the list after the query shrinks.
        peopleJob?.cancel()
        val term = value.trim()
        // The length is taken after trimming. For example, " a " becomes "a", which has length 1,
        // so people are cleared and no request is made.
        if (term.length < 2) {
            _uiState.update { it.copy(people = emptyList(), peopleLoading = false) }
            return
        }
        peopleJob = viewModelScope.launch {
            // Debounce: typing "an" and then "ann" within 300 ms cancels the "an" job, so only
            // "ann" is sent.
            delay(300)
            _uiState.update { it.copy(peopleLoading = true) }
            when (val result = chatRepository.searchPeople(term)) {
                is AppResult.Success -> _uiState.update {
                    // The user's own account is dropped from the results.
                    it.copy(peopleLoading = false, people = result.data.filter { p -> p.username != myUsername })
                }
                is AppResult.Error -> _uiState.update {
                    // A failed lookup empties the list, so old results are not shown next to the
                    // error.
                    it.copy(peopleLoading = false, people = emptyList(), peopleError = result.message)
                }
            }
        }
    }

    /**
     * Goes through onSearchQuery with an empty string, so it also cancels a pending lookup and
     * clears the people list.
     */
    fun clearSearch() = onSearchQuery("")

    /** Joins an open group; its row then shows as joined. */
    fun join(conversation: ChatConversation) {
        // A tap on any group while a join is pending is ignored, not queued.
        if (_uiState.value.joiningId != null) return
        // joiningId is set before the launch, so the guard above already holds for a second tap in
        // the same frame.
        _uiState.update { it.copy(joiningId = conversation.id, errorMessage = null) }
        viewModelScope.launch {
            when (val result = chatRepository.joinOpenGroup(conversation.id)) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(
                        joiningId = null,
                        conversations = state.conversations.map {
                            // The row is replaced by the conversation the server returned, with
                            // joined forced to true. If the row has left the list in the meantime,
                            // nothing is added.
                            if (it.id == conversation.id) result.data.copy(joined = true) else it
                        },
                    )
                }
                is AppResult.Error -> _uiState.update {
                    // A blank server message falls back to the localized join-failed text.
                    it.copy(joiningId = null, errorMessage = result.message.ifBlank { text(L10nKey.chatJoinFailed) })
                }
            }
        }
    }

    /** Marks one conversation read. */
    fun markRead(conversationId: Long) {
        // An id that is not in the list makes no server call.
        val conversation = _uiState.value.conversations.firstOrNull { it.id == conversationId } ?: return
        viewModelScope.launch {
            when (val result = chatRepository.markRead(conversation.id, conversation.isDirect)) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(
                        conversations = state.conversations.map {
                            // The unread count is zeroed only after the server accepts the call.
                            // readNotice is a counter, so every successful mark changes the state,
                            // even when the count was already 0.
                            if (it.id == conversationId) it.copy(unreadCount = 0) else it
                        },
                        readNotice = state.readNotice + 1,
                    )
                }
                is AppResult.Error -> _uiState.update { it.copy(errorMessage = result.message) }
            }
        }
    }

    /** Marks every conversation with unread messages read. */
    fun markAllRead() {
        // A snapshot taken before the launch: rows that become unread later are not included.
        val unread = _uiState.value.conversations.filter { it.unreadCount > 0 }
        if (unread.isEmpty()) return
        viewModelScope.launch {
            // Calls the top-level two-argument markAllRead, which marks the rows one after
            // another.
            markAllRead(this@MessagesInboxViewModel, unread)
            // Bumped once after all the calls, even when some or all of them failed.
            _uiState.update { it.copy(readNotice = it.readNotice + 1) }
        }
    }

    /** Mutes or unmutes the chime of one conversation (stored on the device). */
    fun toggleMute(conversationId: Long) {
        // The current value is read from the preferences, not from uiState. The new set reaches
        // uiState through the mutedIds collector.
        chatPreferences.setMuted(conversationId, !chatPreferences.isMuted(conversationId))
    }

    /** Switches the message sound on or off. */
    fun toggleSound() {
        // The flipped value flows back into uiState.soundEnabled through the soundEnabled
        // collector.
        chatPreferences.setSoundEnabled(!chatPreferences.soundEnabled.value)
    }

    /** Opens (or starts) the direct chat with a person from the search results. */
    fun messagePerson(person: ChatPerson) {
        // busyPersonId is shared with befriend, so only one person action runs at a time across
        // both methods.
        if (_uiState.value.busyPersonId != null) return
        _uiState.update { it.copy(busyPersonId = person.id, peopleError = null) }
        viewModelScope.launch {
            when (val result = chatRepository.openDirect(person.id)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(busyPersonId = null) }
                    // busyPersonId is cleared before the emit, so the row is no longer busy when
                    // the chat opens. The conversation is built from the person and the id the
                    // server returned.
                    _opened.emit(person.asDirectConversation(result.data))
                }
                is AppResult.Error -> _uiState.update { it.copy(busyPersonId = null, peopleError = result.message) }
            }
        }
    }

    /** Sends a friend request, or accepts the one this person sent. */
    fun befriend(person: ChatPerson) {
        if (_uiState.value.busyPersonId != null) return
        // Only NONE (send a request) and PENDING_RECEIVED (accept one) go ahead. Any other status
        // returns without a change.
        if (person.friendStatus != "NONE" && person.friendStatus != "PENDING_RECEIVED") return
        _uiState.update { it.copy(busyPersonId = person.id, peopleError = null) }
        viewModelScope.launch {
            val result = if (person.friendStatus == "NONE") {
                chatRepository.sendFriendRequest(person.id)
            } else {
                // To accept, the incoming requests are reloaded and matched by senderId. No match
                // gives the localized invite-missing error, and a failed load is passed on as it
                // is.
                when (val incoming = chatRepository.incomingRequests()) {
                    is AppResult.Success -> incoming.data.firstOrNull { it.senderId == person.id }
                        ?.let { chatRepository.acceptFriendRequest(it.requestId) }
                        ?: AppResult.Error(text(L10nKey.chatInviteMissing))
                    is AppResult.Error -> incoming
                }
            }
            // NONE becomes PENDING_SENT and PENDING_RECEIVED becomes ACCEPTED. The status is only
            // written on success.
            val status = if (person.friendStatus == "NONE") "PENDING_SENT" else "ACCEPTED"
            // An accepted request lowers incomingCount by one, with 0 as the floor: 2 becomes 1,
            // and 0 stays 0.
            when (result) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(
                        busyPersonId = null,
                        people = state.people.map { if (it.id == person.id) it.copy(friendStatus = status) else it },
                        incomingCount = if (status == "ACCEPTED") (state.incomingCount - 1).coerceAtLeast(0) else state.incomingCount,
                    )
                }
                is AppResult.Error -> _uiState.update { it.copy(busyPersonId = null, peopleError = result.message) }
            }
        }
    }

    /** A new message for the user: moves its row to the top with the new text and count. */
    internal fun onNotice(message: ChatMessageDto) {
        // A notice for a conversation the list does not hold triggers a full refresh, which
        // cancels any reload already running.
        val known = _uiState.value.conversations.any { it.id == message.conversationId }
        if (!known) {
            refresh()
            return
        }
        // A null or blank username never counts as the sender.
        val mine = !myUsername.isNullOrBlank() && message.senderName == myUsername
        val item = chatRepository.toMessageItem(message)
        _uiState.update { state ->
            val row = state.conversations.first { it.id == message.conversationId }
            // The preview falls back from the text to the file name, then to the old preview.
            // Unread goes up by one (2 becomes 3) unless the message is the user's own or its
            // conversation is the one open in the repository.
            val updated = row.copy(
                lastMessage = item.text.ifBlank { item.fileName ?: row.lastMessage },
                lastMessageAt = item.createdAt ?: row.lastMessageAt,
                unreadCount = if (mine || message.conversationId == chatRepository.openConversationId) row.unreadCount else row.unreadCount + 1,
            )
            // The updated row moves to the head of the list, and the other rows keep their order.
            state.copy(conversations = listOf(updated) + state.conversations.filterNot { it.id == row.id })
        }
    }
}

/**
 * Copies each sound setting into the state. The compareAndSet loop reads the state again and
 * retries whenever another writer changed it between the read and the write, so neither change is
 * lost.
 */
internal class MessagesInboxEnabledCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val flow = viewModel._uiState
        while (true) {
            val oldValue = flow.value
            val newValue = oldValue.copy(soundEnabled = value)
            if (flow.compareAndSet(oldValue, newValue)) {
                return
            }
        }
    }
}

/**
 * Copies each set of muted ids into the state, retrying in the same way as the sound collector.
 */
internal class MessagesInboxIdsCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<Set<Long>> {
    override suspend fun emit(value: Set<Long>) {
        val flow = viewModel._uiState
        while (true) {
            val oldValue = flow.value
            val newValue = oldValue.copy(mutedIds = value)
            if (flow.compareAndSet(oldValue, newValue)) {
                return
            }
        }
    }
}

/**
 * Hands each notice to onNotice, one at a time, in arrival order.
 */
internal class MessagesInboxNoticeCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<ChatMessageDto> {
    override suspend fun emit(value: ChatMessageDto) {
        viewModel.onNotice(value)
    }
}

/**
 * Stores the username, or null once the session is gone.
 */
internal class MessagesInboxSessionCollector(
    private val viewModel: MessagesInboxViewModel,
) : FlowCollector<UserSession?> {
    override suspend fun emit(value: UserSession?) {
        viewModel.myUsername = value?.username
    }
}

/**
 * Marks every given conversation as read, keeping only the first error message,
 * then clears the unread counters in the inbox state of those marked.
 */
internal suspend fun markAllRead(viewModel: MessagesInboxViewModel, unread: List<ChatConversation>) {
    // The calls run one after another. With three rows where the second fails, the first and third
    // are zeroed and errorMessage becomes the second's message. When none fails, errorMessage is
    // set to null, which clears an earlier error.
    var failed: String? = null
    val marked = mutableSetOf<Long>()
    unread.forEach { conversation ->
        when (val result = viewModel.chatRepository.markRead(conversation.id, conversation.isDirect)) {
            is AppResult.Success -> marked.add(conversation.id)
            is AppResult.Error -> if (failed == null) failed = result.message
        }
    }
    // Counters are zeroed only for the conversations whose markRead call succeeded.
    viewModel._uiState.update { state ->
        state.copy(
            conversations = state.conversations.map { if (it.id in marked) it.copy(unreadCount = 0) else it },
            errorMessage = failed,
        )
    }
}
