package com.selnovik.feature.messages

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.InsertDriveFile
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.AttachFile
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.EmojiEmotions
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.data.ChatLinkStatus
import com.selnovik.feature.messages.model.ChatMessageItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The chat thread route: the view model's state over [ChatThreadScreen]. */
@Composable
fun ChatThreadRoute(
    onBack: () -> Unit,
    onOpenMembers: () -> Unit,
    onOpenPerson: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ChatThreadViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(viewModel) { viewModel.notices.collect { snackbarHostState.showSnackbar(it) } }
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeError()
    }
    val onRefresh = remember(viewModel) { ChatThreadRouteRefresh(viewModel) }
    val onTogglePin = remember(viewModel) { ChatThreadRouteTogglePin(viewModel) }
    val onToggleReaction = remember(viewModel) { ChatThreadRouteToggleReaction(viewModel) }
    val onForward = remember(viewModel) { ChatThreadRouteForward(viewModel) }
    ProvideContentLanguage(language) {
        ChatThreadScreen(
            state = uiState,
            snackbarHostState = snackbarHostState,
            onBack = onBack,
            onOpenMembers = onOpenMembers,
            onRefresh = onRefresh,
            onOpenPerson = onOpenPerson,
            onTogglePin = onTogglePin,
            onToggleReaction = onToggleReaction,
            onForward = onForward,
            onLoadOlder = viewModel::loadOlder,
            onJumpTo = viewModel::jumpTo,
            onSend = viewModel::send,
            onEdit = viewModel::edit,
            onDelete = viewModel::delete,
            onAttach = viewModel::sendAttachment,
            onComposerChanged = viewModel::onComposerChanged,
            onLoadForwardChoices = viewModel::loadForwardChoices,
            modifier = modifier,
        )
    }
}

private val STICKERS = listOf("👍", "❤️", "😂", "😮", "😢", "🙏", "🎉", "🔥", "👏", "🤔", "😅", "✅", "📚", "💡", "🚀", "😎")
private val QUICK_REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")

/**
 * The stateless thread: header (title, subtitle or typing, online, link status), pinned bar,
 * messages with day separators and the unread divider, and the composer with reply, edit,
 * @mention suggestions, stickers and attachments; the delete, forward, video and image overlays.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatThreadScreen(
    state: ChatThreadUiState,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onOpenMembers: () -> Unit,
    onRefresh: () -> Unit,
    onOpenPerson: (String) -> Unit,
    onTogglePin: (Long, Boolean) -> Unit,
    onToggleReaction: (Long, String) -> Unit,
    onForward: (ChatMessageItem, Long) -> Unit,
    onLoadOlder: () -> Unit,
    onJumpTo: (Long) -> Unit,
    onSend: (String, Long?) -> Unit,
    onEdit: (Long, String) -> Unit,
    onDelete: (Long) -> Unit,
    onAttach: (Uri, String) -> Unit,
    onComposerChanged: (String, String?) -> Unit,
    onLoadForwardChoices: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val language = contentLanguage()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val field = remember { mutableStateOf(TextFieldValue("")) }
    val flashId = remember { mutableStateOf<Long?>(null) }
    val menuMessageId = remember { mutableStateOf<Long?>(null) }
    val editingId = remember { mutableStateOf<Long?>(null) }
    val replyId = remember { mutableStateOf<Long?>(null) }
    val replyPreview = remember { mutableStateOf<String?>(null) }
    val forwardingMessage = remember { mutableStateOf<ChatMessageItem?>(null) }
    val stickersOpen = remember { mutableStateOf(false) }
    val pendingDeleteId = remember { mutableStateOf<Long?>(null) }
    val playingVideo = remember { mutableStateOf<String?>(null) }
    val previewImage = remember { mutableStateOf<String?>(null) }
    val attachMenu = remember { mutableStateOf(false) }
    val copiedText = s(L10nKey.chatCopied)
    val copyText: (String) -> kotlinx.coroutines.Job = remember(clipboard, snackbarHostState) {
        { text -> scope.launch { clipboard.setText(AnnotatedString(text)); snackbarHostState.showSnackbar(copiedText) } }
    }
    val openFailed = s(L10nKey.chatOpenFailed)
    val downloadFailed = s(L10nKey.chatFileLoadFailed)
    val openFile: (String) -> Unit = remember(context, openFailed) { { url -> openExternally(context, url, openFailed) } }
    val downloadFile: (String, String) -> Unit = remember(context, downloadFailed) { { url, name -> download(context, url, name, downloadFailed) } }
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { onAttach(it, "IMAGE") } }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { onAttach(it, "VIDEO") } }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { onAttach(it, "DOCUMENT") } }

    val messages = state.messages
    // Where each message sits in the list: after the "older" row, day separators and the divider.
    val lazyIndex = remember(messages, state.unreadDividerMessageId) {
        var next = 1
        val out = HashMap<Long, Int>()
        messages.forEachIndexed { index, message ->
            if (message.createdAt != null && !sameChatDay(messages.getOrNull(index - 1)?.createdAt, message.createdAt)) next++
            if (message.id == state.unreadDividerMessageId) next++
            out[message.id] = next++
        }
        out
    }
    LaunchedEffect(state.focusNonce) {
        val id = state.focusMessageId ?: return@LaunchedEffect
        val index = lazyIndex[id] ?: return@LaunchedEffect
        listState.animateScrollToItem(index)
        flashId.value = id
        delay(1500)
        flashId.value = null
    }
    LaunchedEffect(messages.lastOrNull()?.id) {
        val last = messages.lastOrNull() ?: return@LaunchedEffect
        lazyIndex[last.id]?.let { listState.scrollToItem(it + 1) }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                    }
                },
                title = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickable(enabled = state.isDirect && state.peerUsername != null || state.isGroup) {
                            if (state.isGroup) onOpenMembers() else state.peerUsername?.let(onOpenPerson)
                        },
                    ) {
                        ChatAvatar(online = state.isDirect && state.peerOnline, displayName = state.title, avatarUrl = state.avatarUrl, size = 36.dp)
                        Column(Modifier.padding(start = 10.dp)) {
                            Text(state.title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            val sub = when {
                                state.peerTyping && state.typingCount > 1 -> s(L10nKey.chatSeveralTyping)
                                state.peerTyping && state.peerTypingName != null && state.isGroup ->
                                    L10n.format(L10nKey.chatNameTyping, language, state.peerTypingName)
                                state.peerTyping -> s(L10nKey.chatTyping)
                                state.liveStatus == ChatLinkStatus.Offline -> s(L10nKey.chatOffline)
                                state.isDirect && state.peerOnline -> s(L10nKey.chatOnline)
                                else -> state.subtitle
                            }
                            if (sub.isNotBlank()) {
                                Text(sub, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
                            }
                        }
                    }
                },
                actions = {
                    if (state.isGroup) {
                        IconButton(onClick = onOpenMembers) { Icon(Icons.Rounded.Group, contentDescription = s(L10nKey.chatViewMembers)) }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            if (state.liveStatus == ChatLinkStatus.Offline) {
                Text(
                    s(L10nKey.chatDisconnected),
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.errorContainer).padding(6.dp),
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            state.pinned.firstOrNull()?.let { pin ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onJumpTo(pin.id) }
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.PushPin, contentDescription = s(L10nKey.chatPinned), modifier = Modifier.size(16.dp))
                    Box(Modifier.weight(1f).padding(start = 8.dp)) {
                        PinPreviewText(pin, state.isDirect, state.myUsername.orEmpty())
                    }
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when {
                    state.isLoading && messages.isEmpty() -> Loader(MaterialTheme.colorScheme.background)
                    state.historyFailed -> SystemNotice(s(L10nKey.loadFailed), s(L10nKey.retry)).also {
                        TextButton(onClick = onRefresh, modifier = Modifier.align(Alignment.BottomCenter)) { Text(s(L10nKey.retry)) }
                    }
                    messages.isEmpty() -> SystemNotice(state.title, s(L10nKey.chatEmptyGreeting))
                    else -> LazyColumn(Modifier.fillMaxSize(), state = listState) {
                        item(key = "older") {
                            if (state.hasOlder) {
                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    if (state.isLoadingOlder) {
                                        CircularProgressIndicator(Modifier.size(20.dp).padding(4.dp), strokeWidth = 2.dp)
                                    } else {
                                        TextButton(onClick = onLoadOlder) { Text(s(L10nKey.chatOlderMessages)) }
                                    }
                                }
                            }
                        }
                        messages.forEachIndexed { index, message ->
                            val previous = messages.getOrNull(index - 1)
                            if (message.createdAt != null && !sameChatDay(previous?.createdAt, message.createdAt)) {
                                item(key = "day-${message.id}") {
                                    Text(
                                        formatDayLabel(message.createdAt, language),
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                                    )
                                }
                            }
                            if (message.id == state.unreadDividerMessageId) {
                                item(key = "unread-${message.id}") {
                                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                        HorizontalDivider(Modifier.weight(1f))
                                        Text(s(L10nKey.chatNewMessages), modifier = Modifier.padding(horizontal = 8.dp), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                                        HorizontalDivider(Modifier.weight(1f))
                                    }
                                }
                            }
                            item(key = message.id) {
                                val mine = isMine(message, state.isDirect, state.myUsername)
                                val sameSender = previous != null && previous.senderName == message.senderName && sameChatDay(previous.createdAt, message.createdAt)
                                val content = ChatMessageItemContent(
                                    message = message,
                                    uiState = state,
                                    mine = mine,
                                    onOpenPerson = onOpenPerson,
                                    showAvatar = state.isGroup && !mine && !sameSender,
                                    showName = state.isGroup && !mine && !sameSender,
                                    onJumpToReply = onJumpTo,
                                    field = field,
                                    language = language,
                                    onLoadForwardChoices = onLoadForwardChoices,
                                    copyText = copyText,
                                    onTogglePin = onTogglePin,
                                    onToggleReaction = onToggleReaction,
                                    openFile = openFile,
                                    downloadFile = downloadFile,
                                    flashId = flashId,
                                    menuMessageId = menuMessageId,
                                    editingId = editingId,
                                    replyId = replyId,
                                    replyPreview = replyPreview,
                                    forwardingMessage = forwardingMessage,
                                    stickersOpen = stickersOpen,
                                    pendingDeleteId = pendingDeleteId,
                                    playingVideo = playingVideo,
                                    previewImage = previewImage,
                                )
                                with(content) { Content() }
                            }
                        }
                        item(key = "bottom") { Box(Modifier.size(1.dp)) }
                    }
                }
            }
            if (state.announcementLocked) {
                Text(
                    s(L10nKey.chatPinLockedNotice),
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                Composer(
                    state = state,
                    field = field,
                    editingId = editingId,
                    replyId = replyId,
                    replyPreview = replyPreview,
                    stickersOpen = stickersOpen,
                    attachMenu = attachMenu,
                    onPickImage = { pickImage.launch("image/*") },
                    onPickVideo = { pickVideo.launch("video/*") },
                    onPickFile = { pickFile.launch("*/*") },
                    onSend = onSend,
                    onEdit = onEdit,
                    onComposerChanged = onComposerChanged,
                )
            }
        }
    }

    pendingDeleteId.value?.let { id ->
        AlertDialog(
            onDismissRequest = { pendingDeleteId.value = null },
            title = { Text(s(L10nKey.chatDeleteMessageTitle)) },
            text = { Text(s(L10nKey.othersSeeDeleted)) },
            confirmButton = {
                TextButton(onClick = { pendingDeleteId.value = null; onDelete(id) }) { Text(s(L10nKey.delete)) }
            },
            dismissButton = { TextButton(onClick = { pendingDeleteId.value = null }) { Text(s(L10nKey.cancel)) } },
        )
    }
    forwardingMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { forwardingMessage.value = null },
            title = { Text(s(L10nKey.forward)) },
            text = {
                when {
                    state.forwardChoicesLoading -> CircularProgressIndicator()
                    state.forwardChoicesError != null -> Text(state.forwardChoicesError)
                    state.forwardChoices.isEmpty() -> Text(s(L10nKey.noForwardTargets))
                    else -> LazyColumn(Modifier.heightIn(max = 360.dp)) {
                        items(state.forwardChoices, key = { it.id }) { target ->
                            Row(
                                Modifier.fillMaxWidth().clickable {
                                    forwardingMessage.value = null
                                    onForward(message, target.id)
                                }.padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                ChatAvatar(online = false, displayName = target.title, avatarUrl = target.avatarUrl, size = 32.dp)
                                Text(target.title, modifier = Modifier.padding(start = 10.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { forwardingMessage.value = null }) { Text(s(L10nKey.cancel)) } },
        )
    }
    playingVideo.value?.let { url -> VideoPlayerDialog(url) { playingVideo.value = null } }
    previewImage.value?.let { url -> ImagePreviewDialog(url) { previewImage.value = null } }
}

/** The composer: reply or edit bar, @mention suggestions, stickers, attachments and the field. */
@Composable
private fun Composer(
    state: ChatThreadUiState,
    field: MutableState<TextFieldValue>,
    editingId: MutableState<Long?>,
    replyId: MutableState<Long?>,
    replyPreview: MutableState<String?>,
    stickersOpen: MutableState<Boolean>,
    attachMenu: MutableState<Boolean>,
    onPickImage: () -> Unit,
    onPickVideo: () -> Unit,
    onPickFile: () -> Unit,
    onSend: (String, Long?) -> Unit,
    onEdit: (Long, String) -> Unit,
    onComposerChanged: (String, String?) -> Unit,
) {
    fun change(value: TextFieldValue) {
        field.value = value
        onComposerChanged(value.text, mentionPrefixAt(value.text, value.selection.start))
    }
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface)) {
        val editing = editingId.value
        val bar = when {
            editing != null -> s(L10nKey.chatEditMessage)
            replyPreview.value != null -> replyPreview.value
            else -> null
        }
        if (bar != null) {
            Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(bar, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                IconButton(onClick = {
                    if (editing != null) {
                        editingId.value = null
                        change(TextFieldValue(""))
                    }
                    replyId.value = null
                    replyPreview.value = null
                }) {
                    Icon(Icons.Rounded.Close, contentDescription = s(if (editing != null) L10nKey.chatCancelEdit else L10nKey.chatCancelReply))
                }
            }
        }
        if (state.mentions.isNotEmpty()) {
            LazyRow(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                items(state.mentions, key = { it.id }) { person ->
                    TextButton(onClick = {
                        val value = field.value
                        replaceActiveMention(value.text, value.selection.start, person.username)?.let { (text, cursor) ->
                            change(TextFieldValue(text, TextRange(cursor)))
                        }
                    }) { Text("@${person.username}") }
                }
            }
        }
        if (stickersOpen.value) {
            LazyRow(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                items(STICKERS) { emoji ->
                    TextButton(onClick = {
                        val value = field.value
                        val text = value.text.substring(0, value.selection.start) + emoji + value.text.substring(value.selection.end)
                        if (text.length <= 2000) change(TextFieldValue(text, TextRange(value.selection.start + emoji.length)))
                    }) { Text(emoji, style = MaterialTheme.typography.titleLarge) }
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            Box {
                IconButton(onClick = { attachMenu.value = true }, enabled = editing == null && !state.isSending) {
                    Icon(Icons.Rounded.AttachFile, contentDescription = s(L10nKey.chatAttachment))
                }
                DropdownMenu(expanded = attachMenu.value, onDismissRequest = { attachMenu.value = false }) {
                    DropdownMenuItem(text = { Text(s(L10nKey.chatPhoto)) }, onClick = { attachMenu.value = false; onPickImage() })
                    DropdownMenuItem(text = { Text(s(L10nKey.chatVideo)) }, onClick = { attachMenu.value = false; onPickVideo() })
                    DropdownMenuItem(text = { Text(s(L10nKey.chatFile)) }, onClick = { attachMenu.value = false; onPickFile() })
                }
            }
            IconButton(onClick = { stickersOpen.value = !stickersOpen.value }) {
                Icon(Icons.Rounded.EmojiEmotions, contentDescription = s(if (stickersOpen.value) L10nKey.chatCloseStickers else L10nKey.chatAddSticker))
            }
            OutlinedTextField(
                value = field.value,
                onValueChange = { if (it.text.length <= 2000) change(it) },
                modifier = Modifier.weight(1f),
                placeholder = { Text(s(if (editing != null) L10nKey.composerEdit else L10nKey.composerWrite)) },
                maxLines = 5,
                shape = RoundedCornerShape(20.dp),
            )
            IconButton(
                onClick = {
                    val text = field.value.text
                    if (text.isBlank()) return@IconButton
                    if (editing != null) onEdit(editing, text) else onSend(text, replyId.value)
                    editingId.value = null
                    replyId.value = null
                    replyPreview.value = null
                    change(TextFieldValue(""))
                },
                enabled = field.value.text.isNotBlank() && !state.isSending,
            ) {
                if (state.isSending) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.AutoMirrored.Rounded.Send, contentDescription = s(L10nKey.sendAction))
                }
            }
        }
    }
}

/**
 * One message bubble: sender, reply quote, image / video / file, the text with code and
 * mentions, reactions, time and marks; a tap opens its menu (react, reply, forward, copy, pin,
 * edit, delete).
 */
@Composable
internal fun MessageBubble(
    message: ChatMessageItem,
    mine: Boolean,
    showAvatar: Boolean,
    showName: Boolean,
    isDirect: Boolean,
    title: String,
    avatarUrl: String?,
    onOpenSender: (() -> Unit)?,
    flashed: Boolean,
    menuOpen: Boolean,
    onReplyClick: () -> Unit,
    onOpenMenu: () -> Unit,
    onCloseMenu: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onPin: () -> Unit,
    canPinMessages: Boolean,
    pinLocksChat: Boolean,
    onReact: (String) -> Unit,
    myUserId: Long?,
    onOpenFile: (String) -> Unit,
    onDownloadFile: (String, String) -> Unit,
    onOpenVideo: (String) -> Unit,
    onOpenImage: (String) -> Unit,
) {
    val bubbleColor = when {
        flashed -> MaterialTheme.colorScheme.tertiaryContainer
        mine -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    val textColor = if (mine && !flashed) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        if (!mine && !isDirect) {
            Box(Modifier.size(32.dp).clickable(enabled = onOpenSender != null) { onOpenSender?.invoke() }) {
                if (showAvatar) ChatAvatar(online = false, displayName = message.senderName, avatarUrl = null, size = 32.dp)
            }
        }
        Column(
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
            modifier = Modifier.padding(start = 6.dp).widthIn(max = 300.dp),
        ) {
            if (showName) {
                Text(
                    message.senderName,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.clickable(enabled = onOpenSender != null) { onOpenSender?.invoke() },
                )
            }
            Box {
                Surface(
                    color = bubbleColor,
                    shape = RoundedCornerShape(16.dp),
                    modifier = Modifier.clickable(onClick = onOpenMenu),
                ) {
                    Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                        message.replyToContent?.let { quote ->
                            Text(
                                quote,
                                modifier = Modifier
                                    .clickable(onClick = onReplyClick)
                                    .background(textColor.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                                    .padding(6.dp),
                                color = textColor.copy(alpha = 0.75f),
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        message.imageUrl?.let { url ->
                            Box(
                                Modifier.size(200.dp).clickable { onOpenImage(url) },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(s(L10nKey.chatPhoto), color = textColor)
                                RemoteImage(url, Modifier.fillMaxSize(), ContentScale.Crop)
                            }
                        }
                        message.videoUrl?.let { url ->
                            Row(Modifier.clickable { onOpenVideo(url) }, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Rounded.PlayCircle, contentDescription = null, tint = textColor)
                                Text(s(L10nKey.chatWatchVideo), color = textColor, modifier = Modifier.padding(start = 6.dp))
                            }
                        }
                        message.fileUrl?.let { url ->
                            val name = message.fileName ?: s(L10nKey.chatFile)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.AutoMirrored.Rounded.InsertDriveFile, contentDescription = null, tint = textColor)
                                Text(
                                    name,
                                    color = textColor,
                                    modifier = Modifier.weight(1f, fill = false).padding(horizontal = 6.dp).clickable { onOpenFile(url) },
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                IconButton(onClick = { onDownloadFile(url, name) }, modifier = Modifier.size(28.dp)) {
                                    Icon(Icons.Rounded.Download, contentDescription = s(L10nKey.chatDownload), tint = textColor)
                                }
                            }
                        }
                        val body = if (message.fileUrl != null) message.text else visibleBody(message)
                        if (message.deleted) {
                            Text(body, color = textColor.copy(alpha = 0.7f), fontStyle = FontStyle.Italic)
                        } else if (body.isNotBlank()) {
                            ChatMessageText(body, textColor)
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (message.pinned) Icon(Icons.Rounded.PushPin, contentDescription = s(L10nKey.chatPinned), modifier = Modifier.size(12.dp), tint = textColor)
                            if (message.edited) Text(s(L10nKey.chatEdited) + " · ", style = MaterialTheme.typography.labelSmall, color = textColor.copy(alpha = 0.7f))
                            Text(formatMessageTime(message.createdAt), style = MaterialTheme.typography.labelSmall, color = textColor.copy(alpha = 0.7f))
                        }
                    }
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = onCloseMenu) {
                    if (!mine && !message.deleted) {
                        Row(Modifier.padding(horizontal = 8.dp)) {
                            QUICK_REACTIONS.forEach { emoji ->
                                TextButton(onClick = { onReact(emoji) }, modifier = Modifier.size(44.dp)) { Text(emoji) }
                            }
                        }
                    }
                    if (!message.deleted) {
                        DropdownMenuItem(text = { Text(s(L10nKey.reply)) }, onClick = onReply)
                        DropdownMenuItem(text = { Text(s(L10nKey.forward)) }, onClick = onForward)
                        DropdownMenuItem(text = { Text(s(L10nKey.chatCopy)) }, onClick = onCopy)
                        if (canPinMessages) DropdownMenuItem(text = { PinMenuLabel(message, pinLocksChat) }, onClick = onPin)
                    }
                    if (mine && !message.deleted) {
                        if (message.imageUrl == null && message.videoUrl == null && message.fileUrl == null) {
                            DropdownMenuItem(text = { Text(s(L10nKey.edit)) }, onClick = onEdit)
                        }
                        DropdownMenuItem(text = { Text(s(L10nKey.delete)) }, onClick = onDelete)
                    }
                }
            }
            if (message.reactions.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 2.dp)) {
                    message.reactions.forEach { reaction ->
                        val chosen = myUserId != null && myUserId in reaction.userIds
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = if (chosen) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                            modifier = Modifier.clickable(enabled = !mine) { onReact(reaction.emoji) },
                        ) {
                            Text("${reaction.emoji} ${reaction.count}", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }
        }
    }
}

/** True for a message the system wrote (a centred line, no bubble). */
internal fun isSystem(message: ChatMessageItem): Boolean = message.senderRole.equals("SYSTEM", ignoreCase = true)

/** A centred system line. */
@Composable
internal fun SystemLine(text: String) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
    )
}

/** Opens the sender's profile: the peer in a direct chat, the sender in a group; none for mine. */
internal fun senderProfile(
    mine: Boolean,
    isDirect: Boolean,
    peerUsername: String?,
    senderName: String,
    myUsername: String?,
    onOpenPerson: (String) -> Unit,
): (() -> Unit)? {
    if (mine) return null
    val username = (if (isDirect) peerUsername ?: senderName else senderName).takeIf { it.isNotBlank() && it != myUsername }
        ?: return null
    return { onOpenPerson(username) }
}

/** The reply bar text: "Reply to <sender>: <start of the message>". */
internal fun replyLabel(message: ChatMessageItem, language: AppLanguage): String =
    L10n.format(L10nKey.replyToName, language, message.senderName) + ": " + attachmentLabel(message, language).take(80)

/** The text a message shows (and copies): its text, else its file name. */
internal fun visibleBody(message: ChatMessageItem): String =
    message.text.ifBlank { message.fileName.orEmpty() }

/** True when the signed-in user sent [message] (senders are named by username). */
internal fun isMine(message: ChatMessageItem, isDirect: Boolean, myUsername: String?): Boolean =
    !myUsername.isNullOrBlank() && message.senderName == myUsername

/** The pinned bar's text: who wrote it (unless mine) and what it says or holds. */
internal fun pinPreview(message: ChatMessageItem, isDirect: Boolean, myUsername: String, language: AppLanguage): String {
    val body = attachmentLabel(message, language).ifBlank { L10n.text(L10nKey.chatPinnedFallback, language) }
    return if (isDirect || message.senderName == myUsername || message.senderName.isBlank()) body else "${message.senderName}: $body"
}

private fun attachmentLabel(message: ChatMessageItem, language: AppLanguage): String = when {
    message.text.isNotBlank() -> message.text
    message.imageUrl != null -> L10n.text(L10nKey.chatPhoto, language)
    message.videoUrl != null -> L10n.text(L10nKey.chatVideo, language)
    else -> message.fileName.orEmpty()
}

private fun openExternally(context: Context, url: String, failedText: String) {
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.onFailure { Toast.makeText(context, failedText, Toast.LENGTH_SHORT).show() }
}

private fun download(context: Context, url: String, name: String, failedText: String) {
    runCatching {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(
            DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name),
        )
    }.onFailure { Toast.makeText(context, failedText, Toast.LENGTH_SHORT).show() }
}

/** Plays a video full screen; an error shows a notice instead. */
@Composable
private fun VideoPlayerDialog(url: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val failed = remember(url) { mutableStateOf(false) }
    val player = remember(url) { ExoPlayer.Builder(context).build() }
    DisposableEffect(player) {
        val listener = VideoPlayerErrorListener(failed)
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        PlayerDisposable(player, listener)
    }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            if (failed.value) {
                Text(s(L10nKey.chatVideoPlayFailed), color = Color.White)
            } else {
                AndroidView(factory = { PlayerView(it).apply { this.player = player } }, modifier = Modifier.fillMaxSize())
            }
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Rounded.Close, contentDescription = s(L10nKey.back), tint = Color.White)
            }
        }
    }
}

/** Shows an image full screen: pinch to zoom (1-4x), double tap to zoom 2.5x, tap to close. */
@Composable
private fun ImagePreviewDialog(url: String, onDismiss: () -> Unit) {
    val scale = remember(url) { mutableFloatStateOf(1f) }
    val offset = remember(url) { mutableStateOf(Offset.Zero) }
    val viewSize = remember(url) { mutableStateOf(IntSize.Zero) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black)
                .onSizeChanged { viewSize.value = it }
                .pointerInput(url) { detectPreviewTaps(scale, offset, viewSize, onDismiss) }
                .pointerInput(url) { detectPreviewZoom(scale, viewSize, offset) },
            contentAlignment = Alignment.Center,
        ) {
            RemoteImage(
                url,
                Modifier.fillMaxSize().graphicsLayer {
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    translationX = offset.value.x
                    translationY = offset.value.y
                },
            )
        }
    }
}

internal fun previewScale(state: MutableFloatState): Float = state.floatValue

internal fun setPreviewScale(state: MutableFloatState, value: Float) {
    state.floatValue = value
}

internal fun previewOffset(state: MutableState<Offset>): Offset = state.value

internal fun setPreviewOffset(state: MutableState<Offset>, value: Offset) {
    state.value = value
}

internal fun previewViewSize(state: MutableState<IntSize>): IntSize = state.value

/** Zooms to [target] keeping the point [focus] (in view pixels) where it is. */
internal fun previewZoomTo(
    scale: MutableFloatState,
    viewSize: MutableState<IntSize>,
    offset: MutableState<Offset>,
    target: Float,
    focus: Offset,
) {
    val size = previewViewSize(viewSize)
    val center = Offset(size.width / 2f, size.height / 2f)
    setPreviewScale(scale, target)
    setPreviewOffset(offset, clampImageOffset((focus - center) * (1f - target), target, size))
}

/** Keeps a zoomed image covering the view: at most half the extra size either way. */
internal fun clampImageOffset(offset: Offset, scale: Float, size: IntSize): Offset {
    val maxX = size.width * (scale - 1f) / 2f
    val maxY = size.height * (scale - 1f) / 2f
    return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
}

private class ChatMessageItemContent(
    private val message: ChatMessageItem,
    private val uiState: ChatThreadUiState,
    private val mine: Boolean,
    private val onOpenPerson: (String) -> Unit,
    private val showAvatar: Boolean,
    private val showName: Boolean,
    private val onJumpToReply: (Long) -> Unit,
    private val field: MutableState<TextFieldValue>,
    private val language: AppLanguage,
    private val onLoadForwardChoices: () -> Unit,
    private val copyText: (String) -> Job,
    private val onTogglePin: (Long, Boolean) -> Unit,
    private val onToggleReaction: (Long, String) -> Unit,
    private val openFile: (String) -> Unit,
    private val downloadFile: (String, String) -> Unit,
    private val flashId: MutableState<Long?>,
    private val menuMessageId: MutableState<Long?>,
    private val editingId: MutableState<Long?>,
    private val replyId: MutableState<Long?>,
    private val replyPreview: MutableState<String?>,
    private val forwardingMessage: MutableState<ChatMessageItem?>,
    private val stickersOpen: MutableState<Boolean>,
    private val pendingDeleteId: MutableState<Long?>,
    private val playingVideo: MutableState<String?>,
    private val previewImage: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // System messages show only their text, with no sender, menu or bubble actions.
        if (isSystem(message)) {
            SystemLine(message.text)
            return
        }
        val isDirect = uiState.isDirect
        val title = uiState.title
        val avatarUrl = uiState.avatarUrl

        val onOpenSender = senderProfile(
            mine,
            uiState.isDirect,
            uiState.peerUsername,
            message.senderName,
            uiState.myUsername,
            onOpenPerson,
        )
        val flashed = flashId.value == message.id
        // One shared id means at most one message has its menu open or is flashed at a time.
        val menuOpen = menuMessageId.value == message.id
        val myUserId = uiState.myUserId

        // Each handler is remembered so MessageBubble gets the same lambda across recompositions.
        // The state holders are read when clicked, not when the lambda is built, so they need not
        // be keys.
        val onReplyClick: () -> Unit = remember(message, onJumpToReply) {
            {
                val target = message.replyToMessageId
                // A message that is not a reply ignores the click and leaves the menu open.
                if (target != null) {
                    menuMessageId.value = null
                    onJumpToReply(target)
                }
            }
        }
        val onOpenMenu: () -> Unit = remember(message) { { menuMessageId.value = message.id } }
        val onCloseMenu: () -> Unit = remember { { menuMessageId.value = null } }

        val onReply: () -> Unit = remember(field, message, language) {
            {
                menuMessageId.value = null
                // Reply and edit are exclusive, so starting a reply drops an unfinished edit and
                // empties the field.
                if (editingId.value != null) {
                    editingId.value = null
                    field.value = TextFieldValue("")
                }
                replyId.value = message.id
                replyPreview.value = replyLabel(message, language)
            }
        }
        val onForward: () -> Unit = remember(message, onLoadForwardChoices) {
            {
                menuMessageId.value = null
                forwardingMessage.value = message
                onLoadForwardChoices()
            }
        }
        val onCopy: () -> Unit = remember(copyText, message) {
            {
                menuMessageId.value = null
                // Copies visibleBody, not the raw text.
                copyText(visibleBody(message))
            }
        }
        // Editing clears any pending reply and closes the sticker panel.
        val onEdit: () -> Unit = remember(message, field) {
            {
                menuMessageId.value = null
                stickersOpen.value = false
                replyId.value = null
                replyPreview.value = null
                editingId.value = message.id
                // Puts the cursor after the last character, e.g. text "hello" gives TextRange(5).
                field.value = TextFieldValue(message.text, TextRange(message.text.length))
            }
        }
        val onDelete: () -> Unit = remember(message) {
            {
                menuMessageId.value = null
                // Only records the id; nothing is deleted here.
                pendingDeleteId.value = message.id
            }
        }
        val onPin: () -> Unit = remember(onTogglePin, message) {
            {
                menuMessageId.value = null
                // Passes the current pinned flag so the handler can flip it.
                onTogglePin(message.id, message.pinned)
            }
        }
        // Reactions on one's own messages are ignored.
        val onReact: (String) -> Unit = remember(message, uiState, onToggleReaction) {
            { emoji ->
                if (!isMine(message, uiState.isDirect, uiState.myUsername)) {
                    // When the reaction is ignored, the menu also stays open.
                    menuMessageId.value = null
                    onToggleReaction(message.id, emoji)
                }
            }
        }
        // These only write to the holders, so they need no keys.
        val onOpenVideoStable: (String) -> Unit = remember { { videoUrl -> playingVideo.value = videoUrl } }
        val onOpenImageStable: (String) -> Unit = remember { { imageUrl -> previewImage.value = imageUrl } }
        MessageBubble(
            message = message,
            mine = mine,
            showAvatar = showAvatar,
            showName = showName,
            isDirect = isDirect,
            title = title,
            avatarUrl = avatarUrl,
            onOpenSender = onOpenSender,
            flashed = flashed,
            menuOpen = menuOpen,
            onReplyClick = onReplyClick,
            onOpenMenu = onOpenMenu,
            onCloseMenu = onCloseMenu,
            onReply = onReply,
            onForward = onForward,
            onCopy = onCopy,
            onEdit = onEdit,
            onDelete = onDelete,
            onPin = onPin,
            canPinMessages = uiState.canPinMessages,
            pinLocksChat = uiState.pinLocksChat,
            onReact = onReact,
            myUserId = myUserId,
            onOpenFile = openFile,
            onDownloadFile = downloadFile,
            onOpenVideo = onOpenVideoStable,
            onOpenImage = onOpenImageStable,
        )
    }
}

internal suspend fun PointerInputScope.detectPreviewTaps(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    viewSize: MutableState<IntSize>,
    onDismiss: () -> Unit,
) {
    detectTapGestures(
        onDoubleTap = { tapOffset: Offset ->
            if (previewScale(scale) > 1.05f) {
                setPreviewScale(scale, 1f)
                setPreviewOffset(offset, Offset.Zero)
            } else {
                // Zooms to 2.5 around the tapped point.
                previewZoomTo(scale, viewSize, offset, 2.5f, tapOffset)
            }
        },
        onTap = {
            if (previewScale(scale) <= 1.05f) {
                // A single tap dismisses only when not zoomed, so tapping a zoomed image keeps it
                // open.
                onDismiss()
            }
        },
    )
}

internal suspend fun PointerInputScope.detectPreviewZoom(
    scale: MutableFloatState,
    viewSize: MutableState<IntSize>,
    offset: MutableState<Offset>,
) {
    detectTransformGestures { centroid, pan, zoom, _ ->
        val oldScale = previewScale(scale)
        // The scale always stays within 1..4. For example, 3 times a pinch of 2 gives 4.
        val newScale = (oldScale * zoom).coerceIn(1f, 4f)
        val size = previewViewSize(viewSize)
        // At scale 1 or before the view is measured, reset to scale 1 with no offset. A zero size
        // gives no centre to scale around.
        if (!(newScale <= 1f) && size != IntSize.Zero) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            // Example: the centroid is 100 px right of centre, offset 0, scale 1 to 2. Then dx =
            // 100 - 100*2 = -100.
            val factor = newScale / oldScale
            // Keep the point under the gesture centroid fixed while scaling.
            val dx = centroid.x - cx - (centroid.x - cx - previewOffset(offset).x) * factor
            val dy = centroid.y - cy - (centroid.y - cy - previewOffset(offset).y) * factor
            setPreviewScale(scale, newScale)
            setPreviewOffset(
                offset,
                clampImageOffset(Offset(dx + pan.x, dy + pan.y), newScale, size),
            )
        } else {
            setPreviewScale(scale, 1f)
            setPreviewOffset(offset, Offset.Zero)
        }
    }
}

@Composable
internal fun PinMenuLabel(
    message: ChatMessageItem,
    pinLocksChat: Boolean,
) {
    val language = contentLanguage()
    val label = when {
        // Pinned is checked first, so an already pinned message always offers unpin, even when
        // pinning would lock the chat.
        message.pinned -> L10n.text(L10nKey.chatUnpin, language)
        pinLocksChat -> L10n.text(L10nKey.chatPinAndLock, language)
        else -> L10n.text(L10nKey.chatPin, language)
    }
    Text(text = label)
}

@Composable
internal fun PinPreviewText(
    message: ChatMessageItem,
    isDirect: Boolean,
    myUsername: String,
) {
    val language = contentLanguage()
    // A long preview is cut to a single line ending in an ellipsis instead of wrapping.
    Text(
        text = pinPreview(message, isDirect, myUsername, language),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

internal class PlayerDisposable(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        // The listener is detached before release, so it gets no callbacks during release.
        player.removeListener(listener)
        player.release()
    }
}

internal class VideoPlayerErrorListener(
    private val failedState: MutableState<Boolean>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Any playback error sets the flag; nothing here ever clears it.
        failedState.value = true
    }
}

// Bound reference to ChatThreadViewModel.forward.
internal class ChatThreadRouteForward(private val viewModel: ChatThreadViewModel) : (ChatMessageItem, Long) -> Unit {

    /**
     * Passes the message and target id unchanged to the captured view model.
     */
    override fun invoke(message: ChatMessageItem, targetId: Long) {
        viewModel.forward(message, targetId)
    }
}

// Bound reference to ChatThreadViewModel.refresh.
internal class ChatThreadRouteRefresh(private val viewModel: ChatThreadViewModel) : () -> Unit {

    /**
     * Every call goes to the view model captured at construction.
     */
    override fun invoke() {
        viewModel.refresh()
    }
}

// Bound reference to ChatThreadViewModel.togglePin.
internal class ChatThreadRouteTogglePin(private val viewModel: ChatThreadViewModel) : (Long, Boolean) -> Unit {

    /**
     * Passes the id and pinned flag through unchanged and in order.
     */
    override fun invoke(messageId: Long, pinned: Boolean) {
        viewModel.togglePin(messageId, pinned)
    }
}

// Bound reference to ChatThreadViewModel.toggleReaction.
internal class ChatThreadRouteToggleReaction(private val viewModel: ChatThreadViewModel) : (Long, String) -> Unit {

    /**
     * Passes the message id and reaction string through unchanged.
     */
    override fun invoke(messageId: Long, reaction: String) {
        viewModel.toggleReaction(messageId, reaction)
    }
}
