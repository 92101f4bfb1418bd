/*
 * Shows the user's incoming friend requests and lets them accept or decline each one, driven by
 * FriendRequestsViewModel. FriendRequestsRoute collects the view model's uiState and language
 * flows, turns them into a loading, error, empty or list layout, and passes each conversation the
 * view model emits on opened to onOpenConversation. RequestRow draws one request, and its
 * callbacks go back to viewModel.accept or reject. All rows share uiState.busyId: while it names a
 * request, that row shows a spinner and every other row's buttons are disabled.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.runtime.getValue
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
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.FriendRequestItem

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendRequestsRoute(
    onBack: () -> Unit,
    onOpenConversation: (ChatConversation) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FriendRequestsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the opened flow is collected once for as long as the route is composed and
    // is not restarted on recomposition.
    LaunchedEffect(Unit) {
        viewModel.opened.collect(onOpenConversation)
    }
    // Keyed on both the error and the list, so an error that arrives while the list is empty is
    // shown later if requests appear. showSnackbar suspends until the snackbar is dismissed; if a
    // key changes first, the effect is cancelled before consumeError, the error stays set, and it
    // is shown again when the effect restarts.
    LaunchedEffect(uiState.errorMessage, uiState.requests) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        // Errors are only shown as a snackbar while there are requests listed.
        if (uiState.requests.isNotEmpty()) {
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    // The top bar, the list and RequestRow's contentLanguage() call all run inside this block,
    // which receives the language collected above.
    ProvideContentLanguage(language) {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            topBar = {
                TopAppBar(
                    title = { Text(s(L10nKey.friendRequestsTitle)) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                        }
                    },
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = MaterialTheme.colorScheme.background,
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // Branch order matters: loading wins even when requests exist, and an error with a
                // non-empty list falls through to the list, where it appears only as the snackbar.
                when {
                    uiState.isLoading -> Loader(MaterialTheme.colorScheme.background)
                    // A failed load with nothing listed shows the error and a retry, not "no requests".
                    uiState.requests.isEmpty() && uiState.errorMessage != null -> EmptyStateContent(
                        title = s(L10nKey.friendRequestsTitle),
                        message = uiState.errorMessage.orEmpty(),
                        action = { Button(onClick = viewModel::refresh) { Text(s(L10nKey.retry)) } },
                    )
                    uiState.requests.isEmpty() -> SystemNotice(
                        title = s(L10nKey.friendRequestsTitle),
                        body = s(L10nKey.noInvites),
                    )
                    else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The header shows the number of pending requests, for example
                        // numberFormat(3) when three are listed.
                        item {
                            SectionHeader(
                                eyebrow = s(L10nKey.friendRequestsTitle),
                                title = numberFormat(uiState.requests.size),
                                detail = s(L10nKey.invites),
                            )
                        }
                        // Keying rows by requestId keeps each row's identity when another row is
                        // removed; Compose requires these keys to be unique within the list.
                        itemsIndexed(uiState.requests, key = { _, item -> item.requestId }) { index, item ->
                            RequestRow(
                                item = item,
                                busy = uiState.busyId == item.requestId,
                                enabled = uiState.busyId == null,
                                onAccept = { viewModel.accept(item) },
                                onReject = { viewModel.reject(item) },
                            )
                            // Dividers go only between rows: with three requests, indices 0 and 1
                            // get one and the last row gets none.
                            if (index != uiState.requests.lastIndex) {
                                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.18f))
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one request: avatar, a localized sentence naming the sender, and either the decline and
 * accept buttons or a spinner. The parameters list onReject before onAccept, so callers should
 * pass them by name, as the route does.
 */
@Composable
private fun RequestRow(
    item: FriendRequestItem,
    busy: Boolean,
    enabled: Boolean,
    onReject: () -> Unit,
    onAccept: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every row passes online = true, whatever the sender's real status.
        ChatAvatar(online = true, displayName = item.name, avatarUrl = item.avatarUrl, size = 46.dp)
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 12.dp)) {
            // The sender's name is filled into the localized wantsToBefriend template; long names
            // wrap to at most two lines and are then ellipsized.
            Text(
                text = L10n.format(L10nKey.wantsToBefriend, contentLanguage(), item.name),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // CenterEnd pushes the buttons or the spinner to the right edge, below the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // While this row's request is in progress, the spinner replaces both buttons, so
                // neither can be tapped again.
                if (busy) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // enabled is false while any request is busy, so decline and accept cannot
                        // start on a second row at the same time.
                        TextButton(
                            onClick = onReject,
                            enabled = enabled,
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                        ) { Text(s(L10nKey.decline), maxLines = 1, softWrap = false) }
                        TextButton(
                            onClick = onAccept,
                            enabled = enabled,
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                        ) { Text(s(L10nKey.accept), maxLines = 1, softWrap = false) }
                    }
                }
            }
        }
    }
}
