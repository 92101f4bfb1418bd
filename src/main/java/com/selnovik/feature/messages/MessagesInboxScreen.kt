/*
 * Renders the Messages inbox: a route collects the view model's state, language and opened-thread
 * events, then hands plain values and callbacks to the stateless screen. The screen filters the
 * loaded conversations locally by the trimmed search text, while people search results, loading,
 * error, join and busy markers all come from MessagesInboxUiState. Signed out, the screen shows
 * only a sign-in prompt; signed in, it shows a pull-to-refresh column with the search field above
 * a body chosen by a fixed order of loading, error, no-results, empty and list cases. Row, person
 * and menu composables report taps through small factory functions that capture the tapped item.
 * The "more" menu's open flag lives in the screen and is shared with the top bar actions.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson

/**
 * The Messages inbox. Signed out it asks the user to sign in or sign up; signed in it lists the
 * user's chats and refreshes each time the screen resumes.
 */
@Composable
fun MessagesInboxRoute(
    isAuthenticated: Boolean,
    onRequestLogin: () -> Unit,
    onRequestSignUp: () -> Unit,
    onOpenThread: (ChatConversation) -> Unit,
    onOpenGroupCreate: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onOpenPerson: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MessagesInboxViewModel = hiltViewModel(),
) {
    // Lifecycle-aware collection, so state updates are only observed while the screen's lifecycle
    // is at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Keyed on the view model, so one collector forwards every conversation emitted by opened to
    // onOpenThread for as long as that view model instance stays the same; recompositions do not
    // restart it.
    LaunchedEffect(viewModel) { viewModel.opened.collect(onOpenThread) }
    // Resume refreshes are wired only when signed in, so a signed-out user never triggers chat
    // loading.
    if (isAuthenticated) RefreshOnResume(viewModel::refresh)
    // Wraps the whole screen so that nested contentLanguage() and s() lookups resolve against the
    // language collected from the view model.
    ProvideContentLanguage(language) {
        MessagesInboxScreen(
            isAuthenticated = isAuthenticated,
            uiState = uiState,
            onRequestLogin = onRequestLogin,
            onRequestSignUp = onRequestSignUp,
            onRefresh = viewModel::refresh,
            onSearchQuery = viewModel::onSearchQuery,
            onClearSearch = viewModel::clearSearch,
            onJoin = viewModel::join,
            onOpenConversation = onOpenThread,
            onOpenPerson = onOpenPerson,
            onMessagePerson = viewModel::messagePerson,
            onFriend = viewModel::befriend,
            onMarkConversationRead = viewModel::markRead,
            onToggleMute = viewModel::toggleMute,
            onOpenCreateGroup = onOpenGroupCreate,
            onOpenFriendRequests = onOpenFriendRequests,
            onMarkAllRead = viewModel::markAllRead,
            onToggleSound = viewModel::toggleSound,
            modifier = modifier,
        )
    }
}

/** The stateless inbox: top bar with the "more" menu, search field and the pull-to-refresh list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagesInboxScreen(
    isAuthenticated: Boolean,
    uiState: MessagesInboxUiState,
    onRequestLogin: () -> Unit,
    onRequestSignUp: () -> Unit,
    onRefresh: () -> Unit,
    onSearchQuery: (String) -> Unit,
    onClearSearch: () -> Unit,
    onJoin: (ChatConversation) -> Unit,
    onOpenConversation: (ChatConversation) -> Unit,
    onOpenPerson: (String) -> Unit,
    onMessagePerson: (ChatPerson) -> Unit,
    onFriend: (ChatPerson) -> Unit,
    onMarkConversationRead: (Long) -> Unit,
    onToggleMute: (Long) -> Unit,
    onOpenCreateGroup: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onMarkAllRead: () -> Unit,
    onToggleSound: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Hoisted here and passed into TopBarActions, which both opens the menu and closes it through
    // InboxMoreMenu's onDismiss.
    val menuOpen = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved during composition, because the effect below runs in a coroutine and needs the text
    // for the current language ready to use.
    val readText = s(L10nKey.chatMarkedRead)
    // Keyed on readNotice, so each new value restarts the effect; 0 shows nothing, and a change
    // from 1 to 2 shows the snackbar again, while recomposing with the same value does not.
    LaunchedEffect(uiState.readNotice) {
        if (uiState.readNotice > 0) snackbarHostState.showSnackbar(readText)
    }
    // The full list stays in rows; it drives the unread flag, the refresh indicator and the
    // loading and error cases, while shown only drives what the list displays.
    val rows = uiState.conversations
    val query = uiState.searchQuery.trim()
    // Local filter, case-insensitive, on the title or the last message: a query of " math " trims
    // to "math" and keeps a chat titled "Math 101" or one whose last message mentions "math".
    val shown = if (query.isEmpty()) rows else rows.filter {
        it.title.contains(query, ignoreCase = true) || it.lastMessage.contains(query, ignoreCase = true)
    }
    // Zero content insets, so the padding passed to the content lambda comes only from the top
    // bar.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = { Text(s(L10nKey.messages), fontWeight = FontWeight.Bold) },
                actions = {
                    TopBarActions(
                        isAuthenticated = isAuthenticated,
                        uiState = uiState,
                        hasUnread = rows.any { it.unreadCount > 0 },
                        onOpenCreateGroup = onOpenCreateGroup,
                        onOpenFriendRequests = onOpenFriendRequests,
                        onMarkAllRead = onMarkAllRead,
                        onToggleSound = onToggleSound,
                        menuOpen = menuOpen,
                    )
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (!isAuthenticated) {
            // Signed out, the inbox is replaced by this prompt, and its two buttons hand control
            // back to the caller's login and sign-up callbacks.
            EmptyStateContent(
                title = s(L10nKey.loginChatTitle),
                message = s(L10nKey.loginChatMessage),
                modifier = Modifier.padding(padding),
                action = {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Button(onClick = onRequestLogin) { Text(s(L10nKey.login)) }
                        OutlinedButton(onClick = onRequestSignUp) { Text(s(L10nKey.signUp)) }
                    }
                },
            )
            // Leaves the content lambda early, so neither the search field nor the list is
            // composed while signed out.
            return@Scaffold
        }
        // The pull indicator only spins when rows already exist; with no rows, the centered
        // spinner in the content covers loading, so the two never show at once.
        PullToRefreshBox(
            isRefreshing = uiState.isLoading && rows.isNotEmpty(),
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // The helper is a plain function that returns a BoxScope composable lambda, which is
            // invoked right away with the PullToRefreshBox scope as its receiver.
            MessagesInboxPullToRefreshContent(
                uiState = uiState,
                rows = rows,
                query = query,
                shown = shown,
                people = uiState.people,
                listState = listState,
                onSearchQuery = onSearchQuery,
                onClearSearch = onClearSearch,
                onRefresh = onRefresh,
                onJoin = onJoin,
                onOpenConversation = onOpenConversation,
                onOpenPerson = onOpenPerson,
                onMessagePerson = onMessagePerson,
                onFriend = onFriend,
                onMarkConversationRead = onMarkConversationRead,
                onToggleMute = onToggleMute,
            )(this)
        }
    }
}

/**
 * One inbox row: avatar, title, last message, time, unread count and mute mark. A tap opens the
 * chat (or joins an open group not joined yet); the trailing menu marks it read or mutes it.
 */
@Composable
internal fun LazyItemScope.ChatConversationItem(
    conversation: ChatConversation,
    uiState: MessagesInboxUiState,
    listState: LazyListState,
    onJoin: (ChatConversation) -> Unit,
    onOpen: (ChatConversation) -> Unit,
    onOpenPerson: (String) -> Unit,
    onMarkConversationRead: (Long) -> Unit,
    onToggleMute: (Long) -> Unit,
) {
    // Read once per row and passed to the time formatter, so timestamps follow the language
    // provided by the route.
    val language = contentLanguage()
    // Mute state comes from the shared uiState set of ids rather than from the conversation, so
    // toggling it updates the icon and the menu label without reloading the row.
    val muted = conversation.id in uiState.mutedIds
    // Per-row menu flag, remembered inside the item, so each row opens its own dropdown.
    val menu = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = uiState.joiningId == null, onClick = ConversationClickAction(conversation, onJoin, onOpen))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar gets its own click only for direct chats with a non-blank peer username; the
        // let call still guards against null before opening the profile.
        Box(
            Modifier.clickable(enabled = conversation.isDirect && !conversation.peerUsername.isNullOrBlank()) {
                conversation.peerUsername?.let(onOpenPerson)
            },
        ) {
            ChatAvatar(online = false, displayName = conversation.title, avatarUrl = conversation.avatarUrl, size = 48.dp)
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Bold title marks unread chats; a count of 0 falls back to semi-bold.
                Text(
                    conversation.title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = if (conversation.unreadCount > 0) FontWeight.Bold else FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (muted) {
                    Icon(
                        Icons.Rounded.NotificationsOff,
                        contentDescription = s(L10nKey.chatMuted),
                        modifier = Modifier.size(16.dp).padding(end = 2.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Text(
                    formatConversationTime(conversation.lastMessageAt, language),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Matches ConversationClickAction: when a tap would join, the subtitle invites
                // joining instead of showing a last message.
                Text(
                    if (conversation.openJoin && !conversation.joined) s(L10nKey.chatTapToJoin) else conversation.lastMessage,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The join spinner takes the place of the unread badge on the row being joined, so
                // the two are never shown together there.
                if (uiState.joiningId == conversation.id) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else if (conversation.unreadCount > 0) {
                    // Caps the label at three characters: 100 or more shows "99+", while 99 shows
                    // "99".
                    Badge { Text(if (conversation.unreadCount > 99) "99+" else conversation.unreadCount.toString()) }
                }
            }
        }
        Box {
            // The trailing button only opens this row's menu; its taps are handled separately from
            // the row's own click.
            IconButton(onClick = { menu.value = true }) {
                Icon(Icons.Rounded.MoreVert, contentDescription = s(L10nKey.conversationOptions))
            }
            DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                // "Mark read" is offered only when the chat has unread messages.
                if (conversation.unreadCount > 0) {
                    val markRead = MarkReadAction(conversation, onMarkConversationRead)
                    // The menu is closed before the action runs, so it is already dismissed when
                    // the view model handles the call.
                    DropdownMenuItem(
                        text = { Text(s(L10nKey.markRead)) },
                        onClick = { menu.value = false; markRead() },
                    )
                }
                // Always offered; the label below flips between muting and unmuting based on the
                // same muted flag as the icon.
                val toggleMute = ToggleMuteAction(conversation, onToggleMute)
                DropdownMenuItem(
                    text = { Text(s(if (muted) L10nKey.muteOff else L10nKey.muteOn)) },
                    onClick = { menu.value = false; toggleMute() },
                )
            }
        }
    }
}

/** One person in the inbox search results, with "Message" and the friend button. */
@Composable
internal fun LazyItemScope.PersonItem(
    person: ChatPerson,
    uiState: MessagesInboxUiState,
    onMessagePerson: (ChatPerson) -> Unit,
    onFriend: (ChatPerson) -> Unit,
) {
    // True only for the person whose message or friend action is in progress; that row swaps both
    // buttons for a spinner.
    val busy = uiState.busyPersonId == person.id
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ChatAvatar(online = false, displayName = person.name, avatarUrl = person.avatarUrl, size = 42.dp)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(person.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The handle line is skipped for blank usernames, so no bare "@" is shown.
            if (person.username.isNotBlank()) {
                Text(
                    "@${person.username}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                )
            }
        }
        if (busy) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            // Any busy person disables both buttons on every other person row, so only one person
            // action runs at a time.
            val enabled = uiState.busyPersonId == null
            TextButton(onClick = MessagePersonAction(person, onMessagePerson), enabled = enabled) {
                Text(s(L10nKey.sendMessage), maxLines = 1)
            }
            // Known statuses get their own labels; any other value, including "NONE", is labelled
            // as "add friend".
            val friendKey = when (person.friendStatus) {
                "PENDING_SENT" -> L10nKey.chatFriendPendingSent
                "PENDING_RECEIVED" -> L10nKey.chatFriendPendingReceived
                "ACCEPTED" -> L10nKey.chatFriendAccepted
                else -> L10nKey.addFriend
            }
            // Only "NONE" (send a request) and "PENDING_RECEIVED" can be tapped; "PENDING_SENT",
            // "ACCEPTED" and any unknown status show their label disabled.
            TextButton(
                onClick = FriendPersonAction(person, onFriend),
                enabled = enabled && (person.friendStatus == "NONE" || person.friendStatus == "PENDING_RECEIVED"),
            ) { Text(s(friendKey), maxLines = 1) }
        }
    }
}

/** The inbox "more" menu: create a group, friend requests, mark all read, message sound. */
@Composable
internal fun InboxMoreMenu(
    expanded: Boolean,
    incomingCount: Int,
    hasUnread: Boolean,
    soundEnabled: Boolean,
    onDismiss: () -> Unit,
    onOpenCreateGroup: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onMarkAllRead: () -> Unit,
    onToggleSound: () -> Unit,
) {
    // Each item calls onDismiss before its action, so the shared open flag is cleared even when
    // the action navigates away.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        DropdownMenuItem(
            text = { Text(s(L10nKey.createGroup)) },
            onClick = { onDismiss(); onOpenCreateGroup() },
        )
        // Shows the raw incoming count, without the 99+ cap used for chat rows, and only when it
        // is above 0.
        DropdownMenuItem(
            text = { Text(s(L10nKey.friendRequestsTitle)) },
            trailingIcon = { if (incomingCount > 0) Badge { Text(incomingCount.toString()) } },
            onClick = { onDismiss(); onOpenFriendRequests() },
        )
        // Disabled when no loaded row has unread messages, using the flag computed from the
        // unfiltered list.
        DropdownMenuItem(
            text = { Text(s(L10nKey.markRead)) },
            enabled = hasUnread,
            onClick = { onDismiss(); onMarkAllRead() },
        )
        // The label names the action rather than the state: with sound on it offers to turn sound
        // off.
        DropdownMenuItem(
            text = { Text(s(if (soundEnabled) L10nKey.chatSoundOff else L10nKey.chatSoundOn)) },
            onClick = { onDismiss(); onToggleSound() },
        )
    }
}

/** Search field + inbox body shown inside the pull-to-refresh box of [MessagesInboxScreen]. */
private fun MessagesInboxPullToRefreshContent(
    uiState: MessagesInboxUiState,
    rows: List<ChatConversation>,
    query: String,
    shown: List<ChatConversation>,
    people: List<ChatPerson>,
    listState: LazyListState,
    onSearchQuery: (String) -> Unit,
    onClearSearch: () -> Unit,
    onRefresh: () -> Unit,
    onJoin: (ChatConversation) -> Unit,
    onOpenConversation: (ChatConversation) -> Unit,
    onOpenPerson: (String) -> Unit,
    onMessagePerson: (ChatPerson) -> Unit,
    onFriend: (ChatPerson) -> Unit,
    onMarkConversationRead: (Long) -> Unit,
    onToggleMute: (Long) -> Unit,
): @Composable BoxScope.() -> Unit =
    {
        Column(Modifier.fillMaxSize()) {
            // Gets the untrimmed query so the field shows exactly what was typed; filtering uses
            // the trimmed copy passed in separately.
            SearchField(
                query = uiState.searchQuery,
                placeholder = L10n.text(L10nKey.chatSearchPrompt, contentLanguage()),
                onQueryChange = onSearchQuery,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                onClear = onClearSearch,
                showLoading = uiState.peopleLoading,
            )
            // Order matters: loading and error only take over the body when no rows are loaded, so
            // a failed refresh keeps the existing list visible.
            when {
                uiState.isLoading && rows.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                // Reached only when not in the first-load case; Retry calls the same refresh as
                // pull-to-refresh.
                uiState.errorMessage != null && rows.isEmpty() -> {
                    val error = uiState.errorMessage ?: ""
                    Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = error,
                            style = MaterialTheme.typography.bodyLarge,
                            textAlign = TextAlign.Center,
                        )
                        Button(onClick = onRefresh, modifier = Modifier.padding(top = 16.dp)) {
                            Text(L10n.text(L10nKey.retry, contentLanguage()))
                        }
                    }
                }

                // "No results" needs all four conditions: chat matches, people results and a
                // pending people search would otherwise each produce something to list.
                query.isNotEmpty() && shown.isEmpty() && people.isEmpty() && !uiState.peopleLoading -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            L10n.text(L10nKey.noResults, contentLanguage()),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Button(onClick = onClearSearch, modifier = Modifier.padding(top = 12.dp)) {
                            Text(L10n.text(L10nKey.clearText, contentLanguage()))
                        }
                    }
                }

                // With an empty query shown equals rows, so this is the case where the user has no
                // chats at all.
                query.isEmpty() && shown.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            L10n.text(L10nKey.noChats, contentLanguage()),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            L10n.text(L10nKey.noChatsHint, contentLanguage()),
                            modifier = Modifier.padding(top = 6.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                        )
                    }
                }

                else -> {
                    // A query with no chat matches but a running people search falls through to
                    // here, producing a list holding only the people section.
                    LazyColumn(Modifier.fillMaxSize(), state = listState) {
                        // Keys carry a "chat-" prefix so chat ids never collide with person keys
                        // in the same list; keys must still be unique within each list.
                        items(shown, key = { "chat-${it.id}" }) { row ->
                            ChatConversationItem(
                                conversation = row,
                                uiState = uiState,
                                listState = listState,
                                onJoin = onJoin,
                                onOpen = onOpenConversation,
                                onOpenPerson = onOpenPerson,
                                onMarkConversationRead = onMarkConversationRead,
                                onToggleMute = onToggleMute,
                            )
                        }
                        // The people section starts at two characters of trimmed query; the
                        // heading appears once results, loading or an error exist.
                        if (query.length >= 2 &&
                            (people.isNotEmpty() || uiState.peopleLoading || uiState.peopleError != null)
                        ) {
                            item(key = "people-heading") {
                                Text(
                                    L10n.text(L10nKey.classmates, contentLanguage()),
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                )
                            }
                        }
                        // The inline spinner shows only until the first people results arrive;
                        // later searches keep the old results on screen instead.
                        if (query.length >= 2 && uiState.peopleLoading && people.isEmpty()) {
                            item(key = "people-loading") {
                                Row(Modifier.fillMaxWidth().padding(16.dp)) {
                                    CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                                }
                            }
                        }
                        // A people error is shown only when there are no people to list, so stale
                        // results take priority over the error text.
                        if (query.length >= 2 && people.isEmpty() && uiState.peopleError != null) {
                            item(key = "people-error") {
                                val peopleError = uiState.peopleError ?: ""
                                Text(
                                    text = peopleError,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                                )
                            }
                        }
                        // Person rows are listed whenever people is non-empty, even under two
                        // characters, in which case they appear without the heading.
                        items(people, key = { "person-${it.id}" }) { person ->
                            PersonItem(
                                person = person,
                                uiState = uiState,
                                onMessagePerson = onMessagePerson,
                                onFriend = onFriend,
                            )
                        }
                    }
                }
            }
        }
    }

/**
 * Top bar actions: a "more" button that sets the shared menuOpen flag and the InboxMoreMenu it
 * opens, fed with the incoming count, sound setting and the unread flag computed by the screen.
 */
@Composable
private fun RowScope.TopBarActions(
    isAuthenticated: Boolean,
    uiState: MessagesInboxUiState,
    hasUnread: Boolean,
    onOpenCreateGroup: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onMarkAllRead: () -> Unit,
    onToggleSound: () -> Unit,
    menuOpen: MutableState<Boolean>
) {
    // Signed out, the top bar has no actions at all.
    if (!isAuthenticated) return

    IconButton(
        onClick = { menuOpen.value = true },
        modifier = Modifier.size(40.dp),
        content = {
            Icon(
                imageVector = Icons.Rounded.MoreHoriz,
                contentDescription = "More"
            )
        }
    )

    InboxMoreMenu(
        expanded = menuOpen.value,
        incomingCount = uiState.incomingCount,
        hasUnread = hasUnread,
        soundEnabled = uiState.soundEnabled,
        onDismiss = { menuOpen.value = false },
        onOpenCreateGroup = onOpenCreateGroup,
        onOpenFriendRequests = onOpenFriendRequests,
        onMarkAllRead = onMarkAllRead,
        onToggleSound = onToggleSound
    )
}

// Open groups the user has not joined yet are joined instead of opened.
private fun ConversationClickAction(
    conversation: ChatConversation,
    onJoin: (ChatConversation) -> Unit,
    onOpenConversation: (ChatConversation) -> Unit,
): () -> Unit = {
    if (conversation.openJoin && !conversation.joined) {
        // Same condition as the row subtitle, so a row reading "tap to join" always joins.
        onJoin(conversation)
    } else {
        onOpenConversation(conversation)
    }
}

/**
 * Builds the menu callback during composition; it captures the conversation and passes only its id
 * when tapped.
 */
private fun MarkReadAction(
    conversation: ChatConversation,
    onMarkConversationRead: (Long) -> Unit,
): () -> Unit = {
    onMarkConversationRead(conversation.id)
}

/**
 * Captures the conversation and reports only its id, so the view model decides the new mute state
 * from its own set of muted ids.
 */
private fun ToggleMuteAction(
    conversation: ChatConversation,
    onToggleMute: (Long) -> Unit,
): () -> Unit = { onToggleMute(conversation.id) }

/**
 * Captures the whole person; the button it is attached to is enabled only for the "NONE" and
 * "PENDING_RECEIVED" statuses.
 */
private fun FriendPersonAction(
    person: ChatPerson,
    onFriend: (ChatPerson) -> Unit,
): () -> Unit = { onFriend(person) }

/**
 * Captures the whole person so the view model gets the full ChatPerson for starting the chat, not
 * just an id.
 */
private fun MessagePersonAction(
    person: ChatPerson,
    onMessagePerson: (ChatPerson) -> Unit,
): () -> Unit = { onMessagePerson(person) }
