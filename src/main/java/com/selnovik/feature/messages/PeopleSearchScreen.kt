/*
 * Runs a people-search screen. The route collects the view model's state and language, passes user
 * actions back to it, and hands each conversation the view model emits to onStarted for
 * navigation. The screen itself holds only its snackbar host state. It draws a search field and
 * then, depending on query length, loading flag and results, a hint, a spinner, a no-results
 * notice or a list of person rows. Each error is shown once in a snackbar and then reported back
 * through onErrorShown.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.model.ChatConversation

/** Finds people by name (from two characters) to message or befriend. */
@Composable
fun PeopleSearchRoute(
    onBack: () -> Unit,
    onStarted: (ChatConversation) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PeopleSearchViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Keyed on the view model, so one collection runs per instance and is not restarted on
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.opened.collect(onStarted) }
    ProvideContentLanguage(language) {
        PeopleSearchScreen(
            uiState = uiState,
            onBack = onBack,
            onQuery = viewModel::onQuery,
            onMessage = viewModel::message,
            onFriend = viewModel::onFriend,
            onErrorShown = viewModel::consumeError,
            modifier = modifier,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PeopleSearchScreen(
    uiState: PeopleSearchUiState,
    onBack: () -> Unit,
    onQuery: (String) -> Unit,
    onMessage: (com.selnovik.feature.messages.model.ChatPerson) -> Unit,
    onFriend: (com.selnovik.feature.messages.model.ChatPerson) -> Unit,
    onErrorShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message text. If a new message arrives while one is showing, this effect is
    // cancelled and onErrorShown is not called for the old one. Because showSnackbar suspends
    // until the snackbar is dismissed or times out, the error is consumed only after it has been
    // seen.
    LaunchedEffect(uiState.errorMessage) {
        val message = uiState.errorMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        onErrorShown()
    }
    // The inbox rows' person item shows the same buttons; it reads busyPersonId from this state.
    val rowState = MessagesInboxUiState(busyPersonId = uiState.busyId)
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = { Text(s(L10nKey.searchPeoplePlaceholder)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            SearchField(
                query = uiState.query,
                placeholder = s(L10nKey.searchPeoplePlaceholder),
                onQueryChange = onQuery,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                showLoading = uiState.isLoading,
            )
            // The order of these branches matters. The length test comes first, so a short query
            // shows the hint even if results from an earlier, longer query remain. For example, "
            // a " trims to "a", which has length 1.
            when {
                uiState.query.trim().length < 2 -> SystemNotice(s(L10nKey.searchPeoplePlaceholder), s(L10nKey.searchPeopleHint))
                // The spinner replaces the list only when nothing is listed yet. During a later
                // search the old rows stay visible, and the field's own loading indicator shows
                // the wait.
                uiState.isLoading && uiState.people.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                uiState.people.isEmpty() -> SystemNotice(s(L10nKey.noResults), s(L10nKey.searchPeopleHint))
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Keying rows by person id keeps each row's identity when the results change.
                    items(uiState.people, key = { it.id }) { person ->
                        PersonItem(person = person, uiState = rowState, onMessagePerson = onMessage, onFriend = onFriend)
                    }
                }
            }
        }
    }
}
