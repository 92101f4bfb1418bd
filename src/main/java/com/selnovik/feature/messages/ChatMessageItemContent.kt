package com.selnovik.feature.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.messages.model.ChatMessageItem
import kotlinx.coroutines.Job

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

        val sender = senderProfile(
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
        val onOpenImageStable: (String) -> Unit = remember { { absUrl -> previewImage.value = absUrl } }
        MessageBubble(
            message = message,
            mine = mine,
            showAvatar = showAvatar,
            showName = showName,
            isDirect = isDirect,
            title = title,
            avatarUrl = avatarUrl,
            sender = sender,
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
