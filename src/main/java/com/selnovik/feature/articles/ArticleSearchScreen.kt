/*
 * Splits search into a route that reads ArticleSearchViewModel's state and a screen that only
 * draws it. Typing, clearing and paging flow back through view-model callbacks, the view model
 * updates uiState, and the screen recomposes from the new state. The screen therefore keeps no
 * search state of its own. Errors make a round trip too: the route shows each one in the snackbar,
 * then tells the view model to drop it.
 */
package com.selnovik.feature.articles

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.articles.model.ArticleSummary
import com.selnovik.feature.articles.ui.ArticleSummaryRow

/**
 * Connects ArticleSearchViewModel to the stateless search screen; errors show once in a snackbar.
 */
@Composable
fun ArticleSearchRoute(
    onNavigateBack: () -> Unit,
    onOpenArticle: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ArticleSearchViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so no state updates are processed in
    // the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message: a new message cancels any snackbar still waiting and starts over, and
    // a null key does nothing.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the error is
            // cleared only after it has been shown. Clearing it lets the same text show again
            // later. If the screen leaves the composition first, the error is not cleared and
            // shows again on return.
            viewModel.consumeError()
        }
    }

    // Only the article's slug leaves this screen when a row is tapped.
    ArticleSearchScreen(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onQueryChange = viewModel::onQueryChange,
        onLoadMore = viewModel::loadMore,
        onNavigateBack = onNavigateBack,
        onOpenArticle = { article -> onOpenArticle(article.slug) },
        modifier = modifier,
    )
}

/**
 * Stateless search screen: a query field in the top bar, results as article rows, a spinner at the
 * end that loads the next page, and noArticleMatch when a search found nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticleSearchScreen(
    uiState: ArticleSearchUiState,
    snackbarHostState: SnackbarHostState,
    onQueryChange: (String) -> Unit,
    onLoadMore: () -> Unit,
    onNavigateBack: () -> Unit,
    onOpenArticle: (ArticleSummary) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The language is derived from the state's code on each recomposition, so a language change
    // redraws every label.
    val language = AppLanguage.fromCode(uiState.languageCode)
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    OutlinedTextField(
                        value = uiState.query,
                        onValueChange = onQueryChange,
                        placeholder = { Text(L10n.text(L10nKey.searchArticles, language)) },
                        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                        trailingIcon = {
                            if (uiState.query.isNotEmpty()) {
                                // Clearing goes through onQueryChange like typing, so the view
                                // model treats an empty query as an ordinary edit.
                                IconButton(onClick = { onQueryChange("") }) {
                                    Icon(Icons.Default.Close, contentDescription = L10n.text(L10nKey.close, language))
                                }
                            }
                        },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().padding(end = 8.dp),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = L10n.text(L10nKey.back, language))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters: loading hides everything, then comes the prompt before any
            // search, then the no-match message. An empty result that carries an error falls
            // through to the list branch, so the snackbar explains it instead of a no-match
            // message.
            when {
                uiState.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                !uiState.hasSearched -> EmptyStateContent(
                    title = L10n.text(L10nKey.searchArticles, language),
                    message = L10n.text(L10nKey.searchPrompt, language),
                )
                // The query is shown trimmed, so "  kotlin " appears as "kotlin".
                uiState.items.isEmpty() && uiState.errorMessage == null -> EmptyStateContent(
                    title = L10n.text(L10nKey.noArticleMatch, language),
                    message = uiState.query.trim(),
                )
                else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(uiState.items) { article ->
                        ArticleSummaryRow(article = article, language = language, onClick = { onOpenArticle(article) })
                    }
                    if (uiState.hasMore) {
                        item {
                            // The footer is composed only once it is scrolled into view, so this
                            // effect loads the next page at that point. It is keyed on the item
                            // count: after a page grows the list from 20 to 40, it fires again if
                            // the footer is still visible. If a load adds nothing, it waits until
                            // the footer leaves and re-enters the composition.
                            LaunchedEffect(uiState.items.size) { onLoadMore() }
                            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                            }
                        }
                    }
                }
            }
        }
    }
}
