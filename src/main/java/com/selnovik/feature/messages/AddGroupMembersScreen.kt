package com.selnovik.feature.messages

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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.model.ChatPerson

/** Add friends who are not members yet to a group; Add goes back once they are in. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddGroupMembersRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AddGroupMembersViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val language = viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(viewModel) { viewModel.added.collect { onBack() } }
    LaunchedEffect(uiState.value.notice) {
        val notice = uiState.value.notice ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(notice)
        viewModel.consumeNotice()
    }
    ProvideContentLanguage(language.value) {
        val state = uiState.value
        Scaffold(
            modifier = modifier.fillMaxSize(),
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            topBar = {
                TopAppBar(
                    title = { Text(s(L10nKey.addMembers)) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                        }
                    },
                    actions = {
                        if (state.isSaving) {
                            CircularProgressIndicator(Modifier.size(20.dp).padding(end = 8.dp), strokeWidth = 2.dp)
                        } else {
                            TextButton(onClick = viewModel::add, enabled = state.selected.isNotEmpty()) { Text(s(L10nKey.add)) }
                        }
                    },
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            val query = state.query.trim()
            val candidates = if (query.isEmpty()) state.candidates else state.candidates.filter {
                it.name.contains(query, ignoreCase = true) || it.username.contains(query, ignoreCase = true)
            }
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                item(key = "header") { AddGroupMembersItemContent(viewModel, uiState) }
                when {
                    state.isLoading -> item(key = "loading") {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                    state.error != null -> item(key = "error") {
                        Text(state.error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                    }
                    state.candidates.isEmpty() -> item(key = "empty") {
                        Text(state.emptyMessage.orEmpty(), modifier = Modifier.padding(16.dp))
                    }
                }
                items(candidates, key = { it.id }) { friend ->
                    FriendPickRow(friend, friend.id in state.selected, AddGroupMembersToggleFriend(viewModel, friend))
                }
            }
        }
    }
}

// Header item of the member picker: title, selected count and the search field.
@Composable
internal fun LazyItemScope.AddGroupMembersItemContent(
    viewModel: AddGroupMembersViewModel,
    uiState: State<AddGroupMembersUiState>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = L10n.text(L10nKey.pickFriends, contentLanguage()),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // The count is shown only when at least one friend is selected. With none, the row
            // holds just the title.
            if (uiState.value.selected.isNotEmpty()) {
                Text(
                    text = L10n.format(
                        L10nKey.chatSelectedCount,
                        contentLanguage(),
                        uiState.value.selected.size,
                    ),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // Both callbacks are remembered per viewModel, so recomposition passes the same lambda
        // instances to SearchField. The last one clears the search by sending an empty query
        // through onQuery.
        SearchField(
            uiState.value.query,
            L10n.text(L10nKey.chatSearchFriends, contentLanguage()),
            remember(viewModel) { viewModel::onQuery },
            Modifier.padding(top = 8.dp),
            remember(viewModel) { { viewModel.onQuery("") } },
        )
    }
}

internal class AddGroupMembersToggleFriend(
    private val viewModel: AddGroupMembersViewModel,
    private val friend: ChatPerson,
) : () -> Unit {
    /**
     * Only the friend's id reaches toggle, once per invocation.
     */
    override fun invoke() = viewModel.toggle(friend.id)
}
