/*
 * Builds the screen for creating a group chat from the user's friends, driven by the uiState and
 * language flows of CreateGroupViewModel. CreateGroupRoute collects both flows, passes each
 * conversation from the view model's opened flow to onCreated, and shows each notice in a snackbar
 * before clearing it. The list holds a header item (name field, selection count, search) above
 * status items and the friends that match the trimmed query. The header and rows send edits back
 * through onName, onQuery and toggle, and the list then redraws from the updated uiState.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson

/** Create a group: a name and at least two friends; Create opens the new chat. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupRoute(
    onBack: () -> Unit,
    onCreated: (ChatConversation) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreateGroupViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val language = viewModel.language.collectAsStateWithLifecycle()
    // Kept across recompositions so the snackbar queue is not lost when the state changes.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the view model, so collection starts once per instance and is not restarted by
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.opened.collect(onCreated) }
    // Keyed on the notice, so a changed notice cancels a running snackbar and restarts the effect.
    // consumeNotice runs only after showSnackbar returns, which happens once the snackbar is
    // dismissed or times out.
    LaunchedEffect(uiState.value.notice) {
        // A null notice ends the effect without showing anything.
        val notice = uiState.value.notice ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(notice)
        viewModel.consumeNotice()
    }
    // Wraps all content in the collected language; the s(...) and contentLanguage() lookups below
    // run inside it.
    ProvideContentLanguage(language.value) {
        val state = uiState.value
        Scaffold(
            modifier = modifier.fillMaxSize(),
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            topBar = {
                TopAppBar(
                    title = { Text(s(L10nKey.createGroup)) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                        }
                    },
                    actions = {
                        if (state.isCreating) {
                            // While a create is running, the spinner takes the Create button's
                            // place, so create cannot be tapped again.
                            CircularProgressIndicator(Modifier.size(20.dp).padding(end = 8.dp), strokeWidth = 2.dp)
                        } else {
                            // Enabled only for a non-blank name and two or more picks. For
                            // example, "Trip" with one friend stays disabled, and "  " with three
                            // friends also stays disabled.
                            TextButton(
                                onClick = viewModel::create,
                                enabled = state.name.isNotBlank() && state.selected.size >= 2,
                            ) { Text(s(L10nKey.create)) }
                        }
                    },
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            val query = state.query.trim()
            // The trimmed query matches name or username, ignoring case, so " ann " finds "Anna".
            // An empty query keeps the full list. The filter runs again on each recomposition.
            val friends = if (query.isEmpty()) state.friends else state.friends.filter {
                it.name.contains(query, ignoreCase = true) || it.username.contains(query, ignoreCase = true)
            }
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                // The header always comes first and has a fixed key, so it keeps its place as the
                // list below changes.
                item(key = "header") { CreateGroupItemContent(viewModel, uiState) }
                when {
                    // At most one status item is shown, checked in the order loading, error,
                    // empty. The empty check uses the unfiltered friends, so a search with no
                    // matches shows no message.
                    state.isLoading -> item(key = "loading") {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                    state.errorMessage != null -> item(key = "error") {
                        Text(state.errorMessage, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                    }
                    state.friends.isEmpty() -> item(key = "empty") {
                        Text(s(L10nKey.noFriendsYet), modifier = Modifier.padding(16.dp))
                    }
                }
                // Each row is keyed by friend id, so ids must be unique in the list. Rows keep
                // their identity as filtering adds or removes neighbours, and a row counts as
                // checked when its id is in state.selected.
                items(friends, key = { it.id }) { friend ->
                    FriendPickRow(friend, friend.id in state.selected, ToggleFriendAction(viewModel, friend))
                }
            }
        }
    }
}

/** A friend with a check box; a tap selects or unselects. */
@Composable
internal fun FriendPickRow(friend: ChatPerson, selected: Boolean, onToggle: () -> Unit) {
    // The whole row is the tap target, so a tap anywhere flips the selection.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The picker always passes online = false.
        ChatAvatar(online = false, displayName = friend.name, avatarUrl = friend.avatarUrl, size = 40.dp)
        Text(
            friend.name,
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The new value from the checkbox is ignored, so the checkbox and the row both flip
        // through the same onToggle path. The checked state comes only from selected.
        Checkbox(checked = selected, onCheckedChange = { onToggle() })
    }
}

// Header item of the create-group list: group name, friend picker title with selection count, and search field.
@Composable
internal fun LazyItemScope.CreateGroupItemContent(
    viewModel: CreateGroupViewModel,
    uiState: State<CreateGroupUiState>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each label is looked up with contentLanguage() at composition time.
        Text(
            text = L10n.text(L10nKey.groupName, contentLanguage()),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The field shows the name from uiState, so an edit appears only after onNameChange
        // updates that state.
        GroupNameField(
            value = uiState.value.name,
            onChange = viewModel::onName,
            modifier = Modifier.padding(top = 6.dp),
        )
        Row(
            modifier = Modifier.padding(top = 18.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = L10n.text(L10nKey.pickFriends, contentLanguage()),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // Read through uiState.value during composition, so a change in the selection
            // recomposes this header.
            val selectedCount = uiState.value.selected.size
            // With three picks the count is formatted and shown in the primary colour. With zero
            // or one pick, the "at least two" text is shown in onSurfaceVariant instead, the same
            // threshold that enables Create.
            Text(
                text = if (selectedCount >= 2) {
                    L10n.format(L10nKey.chatSelectedCount, contentLanguage(), selectedCount)
                } else {
                    L10n.text(L10nKey.chatNeedAtLeastTwo, contentLanguage())
                },
                color = if (selectedCount >= 2) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        // Clearing sends an empty query, which the route treats as showing all friends.
        SearchField(
            query = uiState.value.query,
            placeholder = L10n.text(L10nKey.chatSearchFriends, contentLanguage()),
            onQueryChange = viewModel::onQuery,
            onClear = { viewModel.onQuery("") },
        )
    }
}

/**
 * Click handler bound to one friend. Each call flips that friend's id through toggle.
 */
internal class ToggleFriendAction(
    val viewModel: CreateGroupViewModel,
    val friend: ChatPerson,
) : () -> Unit {

    /**
     * Passes only the id; whether this adds or removes the friend is decided by toggle from the
     * current selection.
     */
    override fun invoke() {
        viewModel.toggle(friend.id)
    }
}
