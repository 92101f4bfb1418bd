/*
 * Renders the comment sheet from state and callbacks passed in, and holds only UI-local state
 * itself: the draft text, the comment awaiting delete confirmation, and the composer's picker flag
 * and selected group. The nested comment tree is flattened depth-first into rows, with each
 * CommentRow indented by its depth. CommentComposer edits the draft the sheet owns and reports
 * submit, reply-clear and edit-cancel back up. Every action leaves through a callback, and the
 * caller decides what loading, error, reply and edit state comes back in.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.feature.articles.model.ArticleComment

/**
 * Bottom sheet with an article's comment thread and the composer. Replies are indented under their
 * parent; edit and delete are offered only on the reader's own comments, and delete asks first.
 * The composer writes a new comment, a reply or an edit, with an emoji picker; signed-out readers
 * get a login button instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleCommentsSheet(
    comments: List<ArticleComment>,
    commentCount: Int,
    commentsLoading: Boolean,
    submittingComment: Boolean,
    authenticated: Boolean,
    commentsError: String?,
    replyToAuthorName: String?,
    editingAuthorName: String?,
    language: AppLanguage,
    onDismissComments: () -> Unit,
    onRefreshComments: () -> Unit,
    onRequestLogin: () -> Unit,
    onReplyToComment: (ArticleComment) -> Unit,
    onClearReply: () -> Unit,
    onEditComment: (ArticleComment) -> Unit,
    onCancelEdit: () -> Unit,
    onDeleteComment: (Long) -> Unit,
    onSubmitComment: (String) -> Unit,
) {
    // The draft lives here, not in the caller: it is seeded when editing starts, cleared on submit
    // and on edit cancel, and lost when the sheet leaves the composition.
    var draft by remember { mutableStateOf("") }
    // Non-null means a delete is awaiting confirmation, which shows the dialog below.
    var pendingDelete by remember { mutableStateOf<ArticleComment?>(null) }

    // skipPartiallyExpanded opens the sheet straight to full height with no half-open stop.
    ModalBottomSheet(
        onDismissRequest = onDismissComments,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // imePadding keeps the composer above the on-screen keyboard.
        Column(modifier = Modifier.fillMaxWidth().imePadding()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The header shows commentCount as passed, not the size of comments, so it can
                // differ from the number of rows loaded.
                Text(
                    text = L10n.format(L10nKey.commentsCount, language, commentCount),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )
                // Disabled during a load so a second refresh cannot start on top of it.
                IconButton(onClick = onRefreshComments, enabled = !commentsLoading) {
                    Icon(Icons.Default.Refresh, contentDescription = L10n.text(L10nKey.refresh, language))
                }
            }
            HorizontalDivider()
            // The 120 to 420 dp bounds stop the spinner and messages from collapsing the sheet,
            // and stop a long thread from pushing the composer off screen; the list scrolls
            // inside.
            Box(
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 420.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The spinner and error replace the list only while nothing is loaded. A refresh
                // or failure with comments already shown keeps the list visible and leaves the
                // error unshown.
                when {
                    commentsLoading && comments.isEmpty() -> CircularProgressIndicator()
                    commentsError != null && comments.isEmpty() -> Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.padding(16.dp),
                    ) {
                        Text(commentsError, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = onRefreshComments) { Text(L10n.text(L10nKey.retry, language)) }
                    }
                    comments.isEmpty() -> Text(
                        text = L10n.text(L10nKey.noCommentsYet, language),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        // flatten walks the tree depth-first, putting each parent before its
                        // replies. For example, A with replies B (itself answered by C) and D
                        // gives A0, B1, C2, D1. commentId is the row key, so ids must be unique
                        // across the whole tree; LazyColumn throws on a duplicate key.
                        items(flatten(comments), key = { it.first.commentId }) { (comment, depth) ->
                            CommentRow(
                                comment = comment,
                                depth = depth,
                                authenticated = authenticated,
                                language = language,
                                onReply = { onReplyToComment(comment) },
                                onEdit = {
                                    draft = comment.content
                                    onEditComment(comment)
                                },
                                onDelete = { pendingDelete = comment },
                            )
                        }
                    }
                }
            }
            HorizontalDivider()
            if (authenticated) {
                // The draft is cleared right after onSubmitComment is called, without waiting for
                // the outcome. Cancelling an edit also empties it before telling the caller.
                CommentComposer(
                    draft = draft,
                    onDraftChange = { draft = it },
                    submitting = submittingComment,
                    replyToAuthorName = replyToAuthorName,
                    editingAuthorName = editingAuthorName,
                    language = language,
                    onClearReply = onClearReply,
                    onCancelEdit = {
                        draft = ""
                        onCancelEdit()
                    },
                    onSubmit = {
                        onSubmitComment(draft)
                        draft = ""
                    },
                )
            } else {
                Button(
                    onClick = onRequestLogin,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                ) {
                    ButtonLabel(text = L10n.text(L10nKey.loginToComment, language))
                }
            }
        }
    }

    // The dialog is drawn outside the sheet's content. It closes itself before onDeleteComment is
    // called, and that callback receives only the id.
    pendingDelete?.let { comment ->
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            title = { Text(L10n.text(L10nKey.deleteCommentTitle, language)) },
            text = { Text(comment.content) },
            confirmButton = {
                TextButton(onClick = {
                    pendingDelete = null
                    onDeleteComment(comment.commentId)
                }) { Text(L10n.text(L10nKey.delete, language), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }) { Text(L10n.text(L10nKey.cancel, language)) }
            },
        )
    }
}

/** The thread in reading order, each comment paired with its reply depth. */
private fun flatten(comments: List<ArticleComment>, depth: Int = 0): List<Pair<ArticleComment, Int>> =
    comments.flatMap { listOf(it to depth) + flatten(it.replies, depth + 1) }

/**
 * Draws one comment with avatar, author, optional date, content and actions; depth controls only
 * the start indent.
 */
@Composable
private fun CommentRow(
    comment: ArticleComment,
    depth: Int,
    authenticated: Boolean,
    language: AppLanguage,
    onReply: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The indent is 16 dp plus 24 dp per level, capped at three levels. Depth 1 gives 40 dp, and
    // depth 3 or deeper gives 88 dp, so deep threads keep a usable text width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp + 24.dp * depth.coerceAtMost(3), end = 16.dp, top = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar shows the uppercased first character of the author name; an empty name
            // leaves the circle blank.
            Text(
                text = comment.authorName.take(1).uppercase(),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                fontWeight = FontWeight.Bold,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(comment.authorName, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                // When formatPublishedAt returns null, the date and its separator are left out.
                ArticleDateFormatter.formatPublishedAt(comment.createdAt)?.let {
                    Text(
                        text = " · $it",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // Text made only of emoji, as CommentEmoji.isEmojiOnly judges it, is drawn at 28 sp;
            // other text keeps the bodyMedium size.
            Text(
                text = comment.content,
                fontSize = if (CommentEmoji.isEmojiOnly(comment.content)) 28.sp else MaterialTheme.typography.bodyMedium.fontSize,
            )
            Row {
                // Reply requires a signed-in reader, while edit and delete below depend only on
                // ownedByCurrentUser.
                if (authenticated) {
                    TextButton(onClick = onReply) { Text(L10n.text(L10nKey.reply, language)) }
                }
                if (comment.ownedByCurrentUser) {
                    TextButton(onClick = onEdit) { Text(L10n.text(L10nKey.edit, language)) }
                    TextButton(onClick = onDelete) {
                        Text(L10n.text(L10nKey.delete, language), color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

/**
 * The composer column holds an edit or reply banner, a row of quick emoji, the text field with
 * emoji and send buttons, and the optional emoji picker.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CommentComposer(
    draft: String,
    onDraftChange: (String) -> Unit,
    submitting: Boolean,
    replyToAuthorName: String?,
    editingAuthorName: String?,
    language: AppLanguage,
    onClearReply: () -> Unit,
    onCancelEdit: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Picker visibility and the selected group are local, and both reset when the composer leaves
    // the composition.
    var pickerOpen by remember { mutableStateOf(false) }
    var groupIndex by remember { mutableIntStateOf(0) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Editing wins over replying: when both names are set, the banner shows the edit text and
        // its close button cancels the edit. Each branch pairs its text with its own close action.
        val banner = when {
            editingAuthorName != null -> L10n.format(L10nKey.editCommentOf, language, editingAuthorName) to onCancelEdit
            replyToAuthorName != null -> L10n.format(L10nKey.replyToName, language, replyToAuthorName) to onClearReply
            else -> null
        }
        banner?.let { (text, onClose) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onClose) {
                    Icon(Icons.Default.Close, contentDescription = L10n.text(L10nKey.cancel, language))
                }
            }
        }
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // An emoji tap hands the emoji and the draft to CommentEmoji.insert and passes the
            // result up; the composer never writes the draft itself.
            CommentEmoji.quick.forEach { emoji ->
                EmojiCell(emoji) { onDraftChange(CommentEmoji.insert(emoji, draft)) }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { pickerOpen = !pickerOpen }) {
                Icon(Icons.Outlined.EmojiEmotions, contentDescription = L10n.text(L10nKey.emojiOften, language))
            }
            // The field grows up to four lines, then scrolls.
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                placeholder = {
                    Text(L10n.text(if (editingAuthorName != null) L10nKey.composerEdit else L10nKey.composerWrite, language))
                },
                modifier = Modifier.weight(1f),
                maxLines = 4,
            )
            // Send is enabled only when no submission is running and the draft holds a
            // non-whitespace character, so a draft of only spaces cannot be sent.
            IconButton(onClick = onSubmit, enabled = !submitting && draft.isNotBlank()) {
                // While submitting, a small spinner takes the icon's place in the same button.
                if (submitting) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = L10n.text(L10nKey.sendAction, language))
                }
            }
        }
        if (pickerOpen) {
            val groups = CommentEmoji.groups
            // groupIndex indexes CommentEmoji.groups directly. Zero edge padding lines the first
            // tab up with the composer's edge.
            ScrollableTabRow(selectedTabIndex = groupIndex, edgePadding = 0.dp) {
                groups.forEachIndexed { index, group ->
                    Tab(
                        selected = index == groupIndex,
                        onClick = { groupIndex = index },
                        text = { Text("${group.icon} ${L10n.text(group.label, language)}") },
                    )
                }
            }
            FlowRow(modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp).padding(top = 4.dp)) {
                // Only the selected group's emoji are laid out, wrapping across rows in a grid
                // capped at 200 dp high.
                groups[groupIndex].emojis.forEach { emoji ->
                    EmojiCell(emoji) { onDraftChange(CommentEmoji.insert(emoji, draft)) }
                }
            }
        }
    }
}

@Composable
private fun EmojiCell(emoji: String, onClick: () -> Unit) {
    // clip comes before clickable, so the 40 dp touch ripple is circular.
    Box(
        modifier = Modifier.size(40.dp).clip(CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(emoji, fontSize = 22.sp)
    }
}
