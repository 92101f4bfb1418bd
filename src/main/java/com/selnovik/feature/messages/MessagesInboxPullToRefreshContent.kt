package com.selnovik.feature.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson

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
            // The field shows uiState.searchQuery, while the branches below test the query
            // argument.
            SearchField(
                query = uiState.searchQuery,
                placeholder = L10n.text(L10nKey.chatSearchPrompt, contentLanguage()),
                onQueryChange = onSearchQuery,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                onClear = onClearSearch,
                showLoading = uiState.peopleLoading,
            )
            // Branch order matters: the loading and error screens only replace the inbox while
            // rows is empty, so a refresh or failure with rows already present keeps the list, and
            // both are checked before any search state.
            when {
                // Spinner fills the body only on a first load; later loads leave the existing rows
                // on screen.
                uiState.isLoading && rows.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                uiState.errorMessage != null && rows.isEmpty() -> {
                    // The guard above already checked errorMessage for null; the elvis only gives
                    // Text a non-null String.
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
                        // Retry uses the same onRefresh callback as the pull gesture.
                        Button(onClick = onRefresh, modifier = Modifier.padding(top = 16.dp)) {
                            Text(L10n.text(L10nKey.retry, contentLanguage()))
                        }
                    }
                }

                // "No results" waits until the people lookup has finished; while peopleLoading is
                // true this branch is skipped, so the list branch can show the people loading row.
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
                        // Clearing the query brings back the full inbox instead of this
                        // empty-result screen.
                        Button(onClick = onClearSearch, modifier = Modifier.padding(top = 12.dp)) {
                            Text(L10n.text(L10nKey.clearSearch, contentLanguage()))
                        }
                    }
                }

                // The empty-inbox hint shows only with no query, so a search that filters
                // everything out never reads as "no chats".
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
                    LazyColumn(Modifier.fillMaxSize(), state = listState) {
                        // The "chat-" and "person-" prefixes keep LazyColumn keys unique when a
                        // conversation and a person share an id, since duplicate keys in one list
                        // throw.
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
                        // The people section needs a query of at least 2 characters; its heading
                        // also appears while loading or on error, so the spinner or message sits
                        // under a title.
                        if (query.length >= 2 &&
                            (people.isNotEmpty() || uiState.peopleLoading || uiState.peopleError != null)
                        ) {
                            item(key = "people-heading") {
                                Text(
                                    L10n.text(L10nKey.people, contentLanguage()),
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                )
                            }
                        }
                        // Inline spinner only until the first people arrive; after that, the
                        // search field's showLoading covers further loading.
                        if (query.length >= 2 && uiState.peopleLoading && people.isEmpty()) {
                            item(key = "people-loading") {
                                Row(Modifier.fillMaxWidth().padding(16.dp)) {
                                    CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                                }
                            }
                        }
                        // A people error shows only when there are no people to list, so earlier
                        // results are not replaced by the message.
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
