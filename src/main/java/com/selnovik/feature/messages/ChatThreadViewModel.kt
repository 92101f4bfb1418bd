/*
 * Holds one chat thread's screen state in a single state flow, which history loads, user actions
 * and live socket events all update with copy-on-update. Init registers the conversation as the
 * open one, starts collectors for the saved group title, group avatar and session, and loads
 * history and the group role once the chat's kind is known. Each session emission records who the
 * user is and, when the token changed or the live job has ended, cancels the old live job and,
 * given a usable token, starts one that polls the newest page every two seconds and collects
 * socket events. Messages from every source pass through mergeMessages, which keys them by id, so
 * a repeat replaces a message instead of adding one. Counters for role, avatar and pins let a late
 * response skip publishing when a newer change arrived after it was requested.
 */
package com.selnovik.feature.messages

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.SavedStateHandle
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
import com.selnovik.feature.messages.data.ChatChime
import com.selnovik.feature.messages.data.ChatLinkStatus
import com.selnovik.feature.messages.data.ChatRealtime
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.data.ChatSocketEvent
import com.selnovik.feature.messages.model.ChatMessageItem
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Collections
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * One chat thread: history (page 0 and older pages of 50), pinned messages, the group role and
 * announcement lock, sending (text, reply, @mention, image, file, video), edit, delete, react,
 * pin, forward, typing and presence, and the live socket merged with a poll of the newest page.
 * While it lives, its conversation is the open one (no unread bump, no chime, no push).
 */
@HiltViewModel
class ChatThreadViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    @param:ApplicationContext private val context: Context,
    internal val chatRepository: ChatRepository,
    internal val chatRealtime: ChatRealtime,
    internal val chatChime: ChatChime,
    private val authRepository: AuthRepository,
    private val applicationScope: CoroutineScope,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language

    /**
     * Defaults to 0 when the argument is absent; refresh, mergeLatestPage and markRead refuse an
     * id of 0 or less, and the session collector treats such a thread as offline.
     */
    internal val conversationId: Long = savedStateHandle["conversationId"] ?: 0L
    /**
     * Writable only here because init may overwrite it from the conversation list when the
     * arguments carried neither flag; the session collector and the extension functions read it at
     * the time they run.
     */
    internal var isDirect: Boolean = savedStateHandle["direct"] ?: false
        private set
    private var isGroup: Boolean = savedStateHandle["group"] ?: false
    /**
     * Read only by the first successful history load, to place the unread divider.
     */
    private val initialUnread: Int = savedStateHandle["unread"] ?: 0

    /**
     * Seeded from the navigation arguments; blank avatar and username become null so init can fill
     * them from the conversation list with `?:`.
     */
    internal val _uiState = MutableStateFlow(
        ChatThreadUiState(
            title = savedStateHandle.get<String>("title").orEmpty(),
            subtitle = savedStateHandle.get<String>("subtitle").orEmpty(),
            isDirect = isDirect,
            isGroup = isGroup,
            avatarUrl = savedStateHandle.get<String>("avatar")?.takeIf { it.isNotBlank() },
            peerUsername = savedStateHandle.get<String>("user")?.takeIf { it.isNotBlank() },
        ),
    )
    val uiState: StateFlow<ChatThreadUiState> = _uiState.asStateFlow()

    /** One-off notices for the snackbar (e.g. "Forwarded"). */
    private val _notices = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val notices: SharedFlow<String> = _notices.asSharedFlow()

    /** Serialises pin results with other state merges. */
    internal val gate = Mutex()
    /**
     * Ids of messages with a pin or unpin request running: togglePin adds the id, and the finally
     * block in togglePinWork removes it, so a second tap on the same message meanwhile is ignored.
     */
    internal val pinInFlight: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())
    /**
     * The access token the current live job was started with; the session collector compares it to
     * decide on a restart, and a non-blank value tells onCleared and the collector that presence
     * was live.
     */
    internal var liveToken: String? = null
    internal var liveJob: Job? = null
    /**
     * Set when groupRole fails, so a later session emission that brings a user id derives the role
     * from the member list.
     */
    internal var roleNeedsMembers = false
    /**
     * Raised by each loadRole; a role result carrying an older number is not published.
     */
    internal var roleEpoch = 0
    /**
     * Raised by each group avatar value from saved state; a role result overwrites the avatar only
     * if this is unchanged since the request started.
     */
    internal var avatarEpoch = 0
    /** Counts the pins and unpins applied, so a pinned list asked for before one of them is not shown. */
    private var pinEpoch = 0

    /**
     * Index of the oldest history page loaded, where page 0 is the newest; reset to 0 by each
     * successful refresh.
     */
    private var oldestPage = 0
    /**
     * Serialises loadOlderPage, so loadOlder and jumpTo each read oldestPage only after the
     * previous holder has advanced it and never ask for the same page twice at once.
     */
    private val olderGate = Mutex()
    /**
     * The first successful refresh replaces the list instead of merging and is the only one that
     * places the unread divider.
     */
    private var firstLoadDone = false
    private var presenceJob: Job? = null
    /**
     * Keyed by typer name, or role when no name came; each value is that typer's timeout job, and
     * the key set is who is shown as typing.
     */
    private val typerJobs = HashMap<String, Job>()
    /**
     * True between a sent "typing" and its matching "stopped", so a run of keystrokes sends one
     * start and one stop.
     */
    private var typingSent = false
    private var typingStopJob: Job? = null
    private var mentionJob: Job? = null

    init {
        // Registering the id here and clearing it in onCleared brackets the thread's lifetime as
        // the open conversation.
        chatRepository.setOpenConversation(conversationId)
        viewModelScope.launch { observeGroupTitle(savedStateHandle) }
        viewModelScope.launch { observeGroupAvatar(savedStateHandle) }
        viewModelScope.launch { authRepository.sessionFlow.collect(ChatThreadSessionCollector(this@ChatThreadViewModel)) }
        // A thread opened from a chat push knows only its id and title; its kind (which mark-read,
        // presence and the group role need) is read from the conversation list first.
        if (isDirect || isGroup) {
            refresh()
            if (isGroup) loadRole()
        } else {
            // If the list fails or lacks this id, both flags stay false: history still loads, but
            // no role is loaded and no presence loop is started.
            viewModelScope.launch {
                (chatRepository.loadConversations() as? AppResult.Success)?.data?.find { it.id == conversationId }?.let { found ->
                    isDirect = found.isDirect
                    isGroup = found.isGroup
                    _uiState.update { it.copy(isDirect = found.isDirect, isGroup = found.isGroup, avatarUrl = it.avatarUrl ?: found.avatarUrl, peerUsername = it.peerUsername ?: found.peerUsername) }
                }
                // The session collector decides on presence from isDirect when it emits; if it
                // emitted before the list answered, the loop is started here instead.
                if (isDirect && !liveToken.isNullOrBlank()) startPresenceLoop()
                refresh()
                if (isGroup) loadRole()
            }
        }
    }

    /**
     * Resolves against the language current at call time, so notices follow a language change.
     */
    internal fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    internal fun fail(message: String) {
        _uiState.update { it.copy(errorMessage = message) }
    }

    /**
     * The UI calls this after showing errorMessage, so each error is shown once.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    /** Loads the newest page and the pinned messages, then marks the thread read. */
    fun refresh() {
        if (conversationId <= 0L) {
            _uiState.update { it.copy(historyFailed = true, errorMessage = text(L10nKey.chatOpenFailed)) }
            return
        }
        viewModelScope.launch {
            // Clears historyFailed so a retry from the failed screen shows loading again.
            _uiState.update { it.copy(isLoading = true, historyFailed = false) }
            when (val history = chatRepository.loadHistory(conversationId, 0)) {
                is AppResult.Success -> {
                    val first = !firstLoadDone
                    firstLoadDone = true
                    oldestPage = 0
                    _uiState.update { state ->
                        val merged = mergeMessages(if (first) emptyList() else state.messages, history.data)
                        state.copy(
                            isLoading = false,
                            messages = merged,
                            hasOlder = history.data.size >= ChatRepository.HISTORY_PAGE_SIZE,
                            unreadDividerMessageId = if (first && initialUnread > 0) {
                                // Counts back from the newest: with 50 messages and 3 unread the
                                // divider sits on index 47; if the unread count exceeds the page,
                                // the index is negative, getOrNull gives null and no divider is
                                // shown.
                                history.data.getOrNull(history.data.size - initialUnread)?.id
                            } else {
                                state.unreadDividerMessageId
                            },
                        )
                    }
                    markRead()
                }
                is AppResult.Error -> _uiState.update {
                    // historyFailed is set only when nothing is on screen, so a failed refresh
                    // over loaded messages keeps them and shows just the error.
                    it.copy(isLoading = false, historyFailed = it.messages.isEmpty(), errorMessage = history.message)
                }
            }
            // applyPinned raises pinEpoch on every real pin or unpin; if one landed while this
            // request was in flight, the fetched list predates it and is skipped. A failed pinned
            // request changes nothing.
            val seenPins = pinEpoch
            when (val pinned = chatRepository.pinned(conversationId)) {
                is AppResult.Success -> if (seenPins == pinEpoch) _uiState.update { it.copy(pinned = pinned.data) }
                is AppResult.Error -> Unit
            }
        }
    }

    /** Loads the next older page of 50 in front of the loaded ones. */
    fun loadOlder() {
        val state = _uiState.value
        // Checked against the state at call time; olderGate still serialises calls that pass
        // together.
        if (state.isLoadingOlder || !state.hasOlder) return
        viewModelScope.launch { loadOlderPage() }
    }

    /**
     * Returns true when a page was merged and false on error; jumpTo stops on false.
     */
    private suspend fun loadOlderPage(): Boolean = olderGate.withLock {
        _uiState.update { it.copy(isLoadingOlder = true) }
        // The page index advances only on success, so a failed page is asked for again on the next
        // call.
        when (val result = chatRepository.loadHistory(conversationId, oldestPage + 1)) {
            is AppResult.Success -> {
                oldestPage += 1
                _uiState.update {
                    it.copy(
                        isLoadingOlder = false,
                        messages = mergeMessages(it.messages, result.data),
                        hasOlder = result.data.size >= ChatRepository.HISTORY_PAGE_SIZE,
                    )
                }
                true
            }
            is AppResult.Error -> {
                _uiState.update { it.copy(isLoadingOlder = false, errorMessage = result.message) }
                false
            }
        }
    }

    /** Scrolls to a message (a replied one or a pinned one), loading older pages until it is there. */
    fun jumpTo(messageId: Long) {
        viewModelScope.launch {
            var tries = 0
            // Loads at most 20 older pages, stopping once the message is loaded, when no older
            // page exists or when a load fails; a message three pages back takes three loads.
            while (_uiState.value.messages.none { it.id == messageId } && _uiState.value.hasOlder && tries < 20) {
                if (!loadOlderPage()) return@launch
                tries++
            }
            if (_uiState.value.messages.any { it.id == messageId }) {
                // The nonce makes a second jump to the same message a new, unequal state, which
                // the state flow would otherwise drop as a duplicate.
                _uiState.update { it.copy(focusMessageId = messageId, focusNonce = it.focusNonce + 1) }
            }
        }
    }

    /** Merges the newest page into the loaded messages (the poll and the socket's reconnects). */
    internal suspend fun mergeLatestPage() {
        if (conversationId <= 0L) return
        val result = chatRepository.loadHistory(conversationId, 0)
        if (result !is AppResult.Success) return
        // Newest loaded id before the merge: with 120 loaded, a page holding 121 from the peer
        // marks read, while 121 sent by this user does not.
        val before = _uiState.value.messages.lastOrNull()?.id ?: 0L
        _uiState.update { it.copy(messages = mergeMessages(it.messages, result.data)) }
        val me = _uiState.value.myUsername
        if (result.data.any { it.id > before && it.senderName != me }) markRead()
    }

    /** A message from the socket: a new one, or an edited, deleted, reacted or (un)pinned one. */
    internal fun applyLiveMessage(dto: ChatMessageDto) {
        if (dto.conversationId != conversationId) return
        val item = chatRepository.toMessageItem(dto)
        // Computed before applyPinned merges the item, so it tells a new message from an update to
        // a loaded one.
        val known = _uiState.value.messages.any { it.id == item.id }
        applyPinned(item)
        // Only a message not yet loaded and not counted as this user's own ends its sender's
        // typing and marks the thread read; edits, reactions and pins of loaded messages do
        // neither.
        if (!known && !isMine(item, isDirect, _uiState.value.myUsername)) {
            // A message ends its sender's typing.
            dto.senderName?.let { name -> typerJobs.remove(name)?.cancel() }
            publishTypers()
            markRead()
        }
    }

    /** Puts [item] in place (or at its spot) and keeps the pinned list and the lock in step. */
    internal fun applyPinned(item: ChatMessageItem) {
        // Raised only when the item's pinned flag disagrees with the pinned list, which is a real
        // pin or unpin rather than another update of a message.
        if (item.pinned != _uiState.value.pinned.any { it.id == item.id }) pinEpoch += 1
        _uiState.update { state ->
            val pinned = if (item.pinned) {
                // The pinned item goes to the front with its newest content, replacing any older
                // copy in the list.
                listOf(item) + state.pinned.filterNot { it.id == item.id }
            } else {
                state.pinned.filterNot { it.id == item.id }
            }
            state.copy(
                messages = mergeMessages(state.messages, listOf(item)),
                pinned = pinned,
                // A closed group stays announcement-locked while a message is pinned there.
                chatLocked = if (state.isGroup && !state.openJoin) pinned.isNotEmpty() else state.chatLocked,
            )
        }
    }

    private fun markRead() {
        if (conversationId <= 0L) return
        // Passes isDirect as it stands when called, which may have been corrected by init.
        viewModelScope.launch { chatRepository.markRead(conversationId, isDirect) }
    }

    // ---- sending ---------------------------------------------------------------------------

    /** Sends [text] (with the reply, when one is chosen). */
    fun send(text: String, replyToMessageId: Long?) {
        val content = text.trim()
        // isSending is set before the launch and cleared after it, so a second tap while a send
        // runs is ignored.
        if (content.isEmpty() || _uiState.value.isSending) return
        val state = _uiState.value
        // Checks run in order: announcement lock, length after trimming, then @all in a group by a
        // non-owner; each failure only sets the error.
        if (state.announcementLocked) return fail(text(L10nKey.chatPinLockedNotice))
        if (content.length > MAX_LENGTH) return fail(text(L10nKey.chatDraftLimit))
        if (state.isGroup && !state.roomOwner && containsMentionAll(content)) return fail(text(L10nKey.chatOnlyOwnerMentionAll))
        // Sends "stopped typing" before the message so the others see typing end.
        stopTyping()
        _uiState.update { it.copy(isSending = true) }
        viewModelScope.launch {
            // LaunchSendBody turns any exception but cancellation into a generic failure, so the
            // next line resets isSending after failures too.
            LaunchSendBody({
                when (val result = chatRepository.send(conversationId, content, replyToMessageId)) {
                    is AppResult.Success -> applyPinned(result.data)
                    is AppResult.Error -> fail(result.message.ifBlank { text(L10nKey.chatSendFailed) })
                }
            }, this@ChatThreadViewModel).run()
            _uiState.update { it.copy(isSending = false) }
        }
    }

    /** Uploads the picked file ([kind] IMAGE, DOCUMENT or VIDEO), then sends it as a message. */
    fun sendAttachment(uri: Uri, kind: String) {
        if (_uiState.value.isSending) return
        if (_uiState.value.announcementLocked) return fail(text(L10nKey.chatPinLockedNotice))
        _uiState.update { it.copy(isSending = true) }
        viewModelScope.launch {
            LaunchSendBody({
                // Null covers an unreadable stream, an empty file and any exception while reading.
                val picked = readPicked(uri)
                if (picked == null) {
                    fail(text(L10nKey.chatPickedFileUnreadable))
                } else {
                    val (bytes, name, mime) = picked
                    // Any kind other than IMAGE and VIDEO is uploaded as a document; a video goes
                    // as a request body whose media type is null when the MIME cannot be parsed.
                    val uploaded = when (kind) {
                        "IMAGE" -> chatRepository.uploadImage(bytes, name, mime)
                        "VIDEO" -> chatRepository.uploadVideo(name, mime, bytes.toRequestBody(mime.toMediaTypeOrNull()))
                        else -> chatRepository.uploadDocument(bytes, name, mime)
                    }
                    // The upload returns the file's URL and name, which are sent with empty text
                    // and kind as the attachment type; the sent message is merged like any other.
                    when (uploaded) {
                        is AppResult.Success -> when (
                            val sent = chatRepository.send(
                                conversationId = conversationId,
                                content = "",
                                attachmentUrl = uploaded.data.first,
                                attachmentName = uploaded.data.second,
                                attachmentType = kind,
                            )
                        ) {
                            is AppResult.Success -> applyPinned(sent.data)
                            is AppResult.Error -> fail(sent.message)
                        }
                        is AppResult.Error -> fail(uploaded.message)
                    }
                }
            }, this@ChatThreadViewModel).run()
            _uiState.update { it.copy(isSending = false) }
        }
    }

    /**
     * Runs on the IO dispatcher because it reads the whole file into memory; any exception yields
     * null.
     */
    private suspend fun readPicked(uri: Uri): Triple<ByteArray, String, String>? = withContext(Dispatchers.IO) {
        runCatching {
            val resolver = context.contentResolver
            // Name from the provider's display-name column, else the URI's last path segment, else
            // "file".
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            } ?: uri.lastPathSegment ?: "file"
            val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@runCatching null
            if (bytes.isEmpty()) return@runCatching null
            // The MIME type comes from the resolver, with application/octet-stream when it has
            // none.
            Triple(bytes, name, resolver.getType(uri) ?: "application/octet-stream")
        }.getOrNull()
    }

    /** Saves the new text of one's own message. */
    fun edit(messageId: Long, text: String) {
        val content = text.trim()
        // Uses the same trim and length rules as send, but neither the lock check nor the
        // isSending guard.
        if (content.isEmpty()) return
        if (content.length > MAX_LENGTH) return fail(text(L10nKey.chatDraftLimit))
        viewModelScope.launch {
            LaunchSendBody({
                when (val result = chatRepository.edit(messageId, content)) {
                    is AppResult.Success -> applyPinned(result.data)
                    is AppResult.Error -> fail(result.message.ifBlank { text(L10nKey.chatEditFailed) })
                }
            }, this@ChatThreadViewModel).run()
        }
    }

    /** Deletes one's own message (it stays as "message deleted"). */
    fun delete(messageId: Long) {
        viewModelScope.launch {
            LaunchSendBody({
                when (val result = chatRepository.delete(messageId)) {
                    is AppResult.Success -> _uiState.update { state ->
                        state.copy(
                            messages = state.messages.map {
                                if (it.id == messageId) {
                                    it.copy(
                                        text = text(L10nKey.chatMessageDeleted), deleted = true, edited = false, pinned = false,
                                        imageUrl = null, videoUrl = null, fileUrl = null, fileName = null, reactions = emptyList(),
                                    )
                                } else {
                                    it
                                }
                            },
                            pinned = state.pinned.filterNot { it.id == messageId },
                        )
                    }
                    is AppResult.Error -> fail(result.message)
                }
            }, this@ChatThreadViewModel).run()
        }
    }

    /** Toggles [emoji] on another member's message. */
    fun toggleReaction(messageId: Long, emoji: String) {
        viewModelScope.launch {
            // Not guarded; each tap sends its own request, and the returned message is merged
            // through applyPinned.
            when (val result = chatRepository.react(messageId, emoji)) {
                is AppResult.Success -> applyPinned(result.data)
                is AppResult.Error -> fail(result.message.ifBlank { text(L10nKey.chatReactFailed) })
            }
        }
    }

    /** Pins or (when [pinned]) unpins a message; one request per message at a time. */
    fun togglePin(messageId: Long, pinned: Boolean) {
        // add returns false when a request for this message is already running.
        if (!pinInFlight.add(messageId)) return
        // pinned is the message's current state, so true asks togglePinWork to unpin.
        viewModelScope.launch { togglePinWork(pinned, messageId) }
    }

    /** Loads the chats a message can be forwarded to. */
    fun loadForwardChoices() {
        _uiState.update { it.copy(forwardChoicesLoading = true, forwardChoicesError = null) }
        viewModelScope.launch {
            when (val result = chatRepository.loadConversations()) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(
                        forwardChoicesLoading = false,
                        forwardChoices = result.data.filter { it.joined && it.id != conversationId },
                    )
                }
                is AppResult.Error -> _uiState.update { it.copy(forwardChoicesLoading = false, forwardChoicesError = result.message) }
            }
        }
    }

    /** Sends a copy of [message] (its text and attachment) to the chat [targetId]. */
    fun forward(message: ChatMessageItem, targetId: Long) {
        viewModelScope.launch {
            // The first attachment found, in the order image, video, file, decides the type; a
            // message with an attachment is forwarded with empty text.
            val (url, type) = when {
                message.imageUrl != null -> message.imageUrl to "IMAGE"
                message.videoUrl != null -> message.videoUrl to "VIDEO"
                message.fileUrl != null -> message.fileUrl to "DOCUMENT"
                else -> null to null
            }
            val result = chatRepository.send(
                conversationId = targetId,
                content = if (url == null) message.text else "",
                attachmentUrl = url,
                attachmentName = message.fileName,
                attachmentType = type,
            )
            when (result) {
                is AppResult.Success -> _notices.emit(text(L10nKey.chatForwarded))
                is AppResult.Error -> fail(result.message)
            }
        }
    }

    // ---- mentions and typing ------------------------------------------------------------------

    /** The composer changed: sends typing and looks up the @mention being typed ([prefix] or null). */
    fun onComposerChanged(text: String, prefix: String?) {
        if (text.isNotBlank()) startTyping() else stopTyping()
        // Each change cancels the pending lookup, so only one made 200 ms after the last change
        // runs.
        mentionJob?.cancel()
        // Mentions are looked up only in groups; otherwise any shown suggestions are cleared.
        if (prefix == null || !isGroup) {
            if (_uiState.value.mentions.isNotEmpty()) _uiState.update { it.copy(mentions = emptyList()) }
            return
        }
        mentionJob = viewModelScope.launch {
            delay(200)
            when (val result = chatRepository.mentionMembers(conversationId, prefix)) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(mentions = result.data.filter { it.username.isNotBlank() && it.username != state.myUsername })
                }
                is AppResult.Error -> _uiState.update { it.copy(mentions = emptyList()) }
            }
        }
    }

    private fun startTyping() {
        if (!typingSent) {
            typingSent = true
            chatRealtime.sendTyping(conversationId, true, myTypingName())
        }
        // The idle timer restarts on every change; four seconds with no change sends "stopped
        // typing".
        typingStopJob?.cancel()
        typingStopJob = viewModelScope.launch {
            delay(TYPING_IDLE_MS)
            stopTyping()
        }
    }

    /** Tells the others this user stopped typing. */
    internal fun stopTyping() {
        typingStopJob?.cancel()
        if (typingSent) {
            typingSent = false
            chatRealtime.sendTyping(conversationId, false, myTypingName())
        }
    }

    /** The name this user types and is present under. */
    internal fun myTypingName(): String = _uiState.value.myUsername.orEmpty()

    /** Someone typing (or stopping); a typer who says nothing more drops off after a while. */
    internal fun applyTyping(role: String, typing: Boolean, name: String?) {
        val key = name ?: role
        // Any event from this typer cancels its old timeout, so a repeated "typing" extends it.
        typerJobs.remove(key)?.cancel()
        if (typing) {
            // A typer with no further event drops off after six seconds.
            typerJobs[key] = viewModelScope.launch {
                delay(TYPER_TIMEOUT_MS)
                typerJobs.remove(key)
                publishTypers()
            }
        }
        publishTypers()
    }

    private fun publishTypers() {
        // peerTypingName is set only when exactly one person types; with two or more only the
        // count is shown.
        val names = typerJobs.keys.toList()
        _uiState.update {
            it.copy(peerTyping = names.isNotEmpty(), peerTypingName = names.singleOrNull(), typingCount = names.size)
        }
    }

    /**
     * Does not publish; the caller in observeRealtime clears the typing fields in its own update.
     */
    internal fun clearTyperJobs() {
        typerJobs.values.forEach { it.cancel() }
        typerJobs.clear()
    }

    // ---- presence (direct chats) --------------------------------------------------------------

    /** The peer's presence; a peer who comes online gets this user's presence back. */
    internal fun applyPresence(online: Boolean, name: String?, reply: Boolean) {
        // Drops the echo of this user's own presence.
        if (name != null && name == _uiState.value.myUsername) return
        _uiState.update { it.copy(peerOnline = online) }
        // Answers a peer coming online with reply=true, and replies are not answered, so two
        // clients do not loop.
        if (online && !reply) chatRealtime.sendPresence(conversationId, true, myTypingName(), reply = true)
    }

    internal fun startPresenceLoop() {
        presenceJob?.cancel()
        presenceJob = viewModelScope.launch {
            // Every 15 seconds: the HTTP beat's answer sets peerOnline, then presence is also sent
            // over the socket.
            while (isActive) {
                val result = chatRepository.beatPresence(conversationId, true)
                if (result is AppResult.Success) _uiState.update { it.copy(peerOnline = result.data) }
                chatRealtime.sendPresence(conversationId, true, myTypingName())
                delay(PRESENCE_BEAT_MS)
            }
        }
    }

    internal fun stopPresence() {
        presenceJob?.cancel()
        presenceJob = null
    }

    /** Tells the server and the peer this user left the chat (outlives the view model). */
    internal fun signOffPresence() {
        // The HTTP offline beat runs on the application scope so it still completes after
        // viewModelScope is cancelled by onCleared.
        val name = myTypingName()
        chatRealtime.sendPresence(conversationId, false, name)
        applicationScope.launch { chatRepository.beatPresence(conversationId, false) }
    }

    // ---- group role ---------------------------------------------------------------------------

    private fun loadRole() {
        val epoch = ++roleEpoch
        val seenAvatar = avatarEpoch
        viewModelScope.launch {
            when (val role = chatRepository.groupRole(conversationId)) {
                is AppResult.Success -> if (epoch == roleEpoch) {
                    // ownDiscovery is true only if no group avatar arrived from saved state since
                    // the request, so a newly chosen photo is not replaced by the server's older
                    // one.
                    publishRole(role.data.openJoin, role.data.owner, role.data.chatLocked, role.data.avatarUrl, seenAvatar == avatarEpoch)
                }
                is AppResult.Error -> {
                    // Fall back to the member list once the user id is known.
                    roleNeedsMembers = true
                    // Without a user id yet, the session collector calls this once one arrives,
                    // guided by roleNeedsMembers.
                    if (_uiState.value.myUserId != null) publishRoleFromMembers(epoch, seenAvatar)
                }
            }
        }
    }

    internal fun publishRoleFromMembers(epoch: Int, seenAvatar: Int) {
        // Without a user id the flag stays set so a later session can retry.
        val mine = _uiState.value.myUserId ?: return
        roleNeedsMembers = false
        viewModelScope.launch { PublishRoleFromMembersBody(epoch, this@ChatThreadViewModel, mine, seenAvatar).run() }
    }

    /** The role is known: open or closed, owner or not, locked or not, and the group photo. */
    internal fun publishRole(open: Boolean, owner: Boolean, locked: Boolean, avatarUrl: String?, ownDiscovery: Boolean) {
        // roomRoleReady tells the session collector the role no longer needs deriving.
        _uiState.update {
            it.copy(
                openJoin = open,
                roomOwner = owner,
                chatLocked = locked,
                roomRoleReady = true,
                avatarUrl = if (ownDiscovery && avatarUrl != null) avatarUrl else it.avatarUrl,
            )
        }
    }

    override fun onCleared() {
        // Typing and presence stop first; the offline sign-off is sent only for a direct chat that
        // had a token.
        stopTyping()
        stopPresence()
        if (isDirect && !liveToken.isNullOrBlank()) signOffPresence()
        // Cleared only if no other thread registered itself since, so a newer open thread stays
        // marked.
        if (chatRepository.openConversationId == conversationId) chatRepository.setOpenConversation(0L)
        super.onCleared()
    }

    private companion object {
        /**
         * Counted in characters after trimming, for both send and edit.
         */
        const val MAX_LENGTH = 2000
        const val TYPING_IDLE_MS = 4_000L
        const val TYPER_TIMEOUT_MS = 6_000L
        const val PRESENCE_BEAT_MS = 15_000L
    }
}

/** [current] with [incoming] put in (same id: replaced), oldest first. */
internal fun mergeMessages(current: List<ChatMessageItem>, incoming: List<ChatMessageItem>): List<ChatMessageItem> {
    // An empty page returns the same list, so the state copy stays equal to the old one.
    if (incoming.isEmpty()) return current
    val byId = LinkedHashMap<Long, ChatMessageItem>()
    current.forEach { byId[it.id] = it }
    incoming.forEach { byId[it.id] = it }
    // Sorted by id ascending whatever the order of arrival: current [5, 7] with incoming [6, 7']
    // gives [5, 6, 7'].
    return byId.values.sortedBy { it.id }
}

/**
 * Reacts to session changes: records identity and (re)starts the live connection.
 *
 * The live link is only rebuilt when the token changes or the previous link is no
 * longer active.
 */
private class ChatThreadSessionCollector(
    private val viewModel: ChatThreadViewModel,
) : FlowCollector<UserSession?> {
    /**
     * Every emission records the user id and name, even when the token is unchanged.
     */
    override suspend fun emit(session: UserSession?) {
        viewModel._uiState.update {
            it.copy(
                myUserId = session?.userId,
                myUsername = session?.username,
            )
        }
        // Once the user is known, derive the room role from the member list if it is still pending.
        if (viewModel.roleNeedsMembers &&
            session?.userId != null &&
            !viewModel._uiState.value.roomRoleReady
        ) {
            // Passes the current epochs, so a loadRole started after this call still wins.
            viewModel.publishRoleFromMembers(viewModel.roleEpoch, viewModel.avatarEpoch)
        }
        val token = session?.accessToken
        // Same token with a live job still running needs nothing more, as when only the username
        // changed.
        if (token == viewModel.liveToken && viewModel.liveJob?.isActive == true) return
        val offline = token.isNullOrBlank() || viewModel.conversationId <= 0
        if (offline) {
            // Signed out: release the live link and any typing/presence upkeep.
            viewModel.stopTyping()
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
        // cancelAndJoin waits for the old job to finish, so two socket collections and polls never
        // run at once.
        viewModel.liveToken = token
        viewModel.liveJob?.cancelAndJoin()
        viewModel.liveJob = null
        if (offline) {
            // No live link: leave the thread offline.
            viewModel._uiState.update {
                it.copy(
                    liveStatus = ChatLinkStatus.Offline,
                    peerOnline = false,
                    peerTyping = false,
                )
            }
            return
        }
        val launchToken = token
        // A session without a user id opens the socket with 0.
        val launchUserId = session?.userId ?: 0L
        viewModel.liveJob = viewModel.viewModelScope.launch {
            viewModel.observeRealtime(this, launchToken, launchUserId)
        }
    }
}

/**
 * pinned is the message's current state: true unpins, false pins.
 */
internal suspend fun ChatThreadViewModel.togglePinWork(pinned: Boolean, messageId: Long) {
    try {
        when (val result = if (pinned) {
            chatRepository.unpin(messageId)
        } else {
            chatRepository.pin(messageId)
        }) {
            is AppResult.Success -> gate.withLock { applyPinned(result.data) }
            is AppResult.Error -> _uiState.update { it.copy(errorMessage = result.message) }
        }
    } catch (cause: CancellationException) {
        // Cancellation passes through so the coroutine still ends; any other exception becomes the
        // pin-failed message.
        throw cause
    } catch (e: Exception) {
        _uiState.update { it.copy(errorMessage = text(L10nKey.chatPinFailed)) }
    } finally {
        // Runs in every case, so the message can be toggled again.
        pinInFlight.remove(messageId)
    }
}

internal suspend fun ChatThreadViewModel.observeRealtime(scope: CoroutineScope, token: String, userId: Long) {
    // Periodically merge the latest page alongside the realtime stream.
    scope.launch {
        while (isActive) {
            delay(2000)
            mergeLatestPage()
        }
    }
    chatRealtime.open(conversationId, token, userId).collect { event ->
        when (event) {
            is ChatSocketEvent.Connection -> {
                // Any status but Online drops all typers and clears the typing fields below;
                // Online triggers a catch-up merge of the newest page.
                if (event.status != ChatLinkStatus.Online) clearTyperJobs()
                if (event.status == ChatLinkStatus.Online) scope.launch { mergeLatestPage() }
                _uiState.update { it.copy(liveStatus = event.status, peerTyping = if (event.status == ChatLinkStatus.Online) it.peerTyping else false, peerTypingName = if (event.status == ChatLinkStatus.Online) it.peerTypingName else null, typingCount = if (event.status == ChatLinkStatus.Online) it.typingCount else 0) }
            }
            is ChatSocketEvent.Message -> if (event.message.conversationId == conversationId) applyLiveMessage(event.message)
            is ChatSocketEvent.Notice -> {
                if (event.message.conversationId == conversationId) applyLiveMessage(event.message)
                // A notice may be for another conversation; ChatChime alone decides whether to
                // chime, louder handling being keyed by mentionAll.
                if (chatChime.accept(event.message, conversationId, _uiState.value.myUsername)) {
                    chatChime.play(event.message.conversationId, event.message.mentionAll == true)
                }
            }
            is ChatSocketEvent.Typing -> applyTyping(event.senderRole, event.typing, event.senderName)
            is ChatSocketEvent.Presence -> if (isDirect) applyPresence(event.online, event.senderName, event.reply)
        }
    }
}

internal suspend fun ChatThreadViewModel.observeGroupAvatar(savedStateHandle: SavedStateHandle) {
    // The initial null is skipped; a blank value clears the avatar, and every non-null value
    // raises avatarEpoch.
    savedStateHandle.getStateFlow<String?>("groupAvatar", null).collect { url ->
        if (url == null) return@collect
        avatarEpoch += 1
        _uiState.update { it.copy(avatarUrl = url.takeIf { value -> value.isNotBlank() }) }
    }
}

internal suspend fun ChatThreadViewModel.observeGroupTitle(savedStateHandle: SavedStateHandle) {
    // The default "" and blank names are ignored, so the title changes only to a non-blank name.
    savedStateHandle.getStateFlow("groupTitle", "").collect { name ->
        val next = name.trim()
        if (next.isNotEmpty()) {
            _uiState.update { it.copy(title = next) }
        }
    }
}

/**
 * Wraps the body of send, sendAttachment, edit and delete so an unexpected exception shows a
 * generic failure instead of ending the coroutine.
 */
private class LaunchSendBody(
    private val block: suspend () -> Unit,
    private val viewModel: ChatThreadViewModel,
) {
    suspend fun run() {
        try {
            block()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            viewModel.fail(viewModel.text(L10nKey.actionFailed))
        }
    }
}

/**
 * Derives the role from the member list when groupRole failed, with the epochs captured when it
 * was asked for.
 */
private class PublishRoleFromMembersBody(
    private val epoch: Int,
    private val viewModel: ChatThreadViewModel,
    private val mine: Long,
    private val seenAvatar: Int,
) {
    suspend fun run() {
        // Checked before and after the request, so a newer loadRole wins either way.
        if (epoch != viewModel.roleEpoch) return
        val members = viewModel.chatRepository.groupMembers(viewModel.conversationId)
        when (members) {
            is AppResult.Success -> {
                if (epoch != viewModel.roleEpoch) return
                val roster = members.data
                // With a null ownerId, owner is always false; ownDiscovery holds only if
                // avatarEpoch is unchanged.
                viewModel.publishRole(
                    open = roster.openJoin,
                    owner = !roster.openJoin && roster.ownerId != null && mine == roster.ownerId,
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
