/*
 * Shows the articles hub: a top bar with search and, for child categories, a sort menu, then a
 * three-tab row, category filters on the Technology tab and a paged feed beneath. ArticlesHubRoute
 * connects an ArticlesListViewModel to the stateless ArticlesHubScreen. It collects uiState with
 * lifecycle awareness, sends feed actions to view-model methods and sends navigation to the
 * caller's callbacks, so the screen itself keeps only the sort menu's open flag. Two effects in
 * the route turn one-shot inputs into calls: a requested tab goes to showFeed and is then reported
 * as consumed, and each error message is shown as a snackbar and then cleared. The body picks one
 * state in order: a login prompt for Saved when signed out, a full-screen error when there is
 * nothing to list, or a pull-to-refresh list whose footer drives paging.
 */
package com.selnovik.feature.articles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.articles.model.ArticleFeedTab
import com.selnovik.feature.articles.model.ArticleSortOrder
import com.selnovik.feature.articles.model.ArticleSummary
import com.selnovik.feature.articles.ui.ArticleSummaryRow
import com.selnovik.feature.articles.ui.LoadErrorContent
import com.selnovik.feature.articles.ui.TechnologyFilters

@Composable
fun ArticlesHubRoute(
    onOpenSearch: () -> Unit,
    onOpenArticle: (String) -> Unit,
    onRequestLogin: () -> Unit,
    requestedTab: ArticleFeedTab? = null,
    onRequestedTabConsumed: () -> Unit = {},
    modifier: Modifier = Modifier,
    viewModel: ArticlesListViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen shows the last state it received until it is visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect is keyed on requestedTab, so it runs again only when the requested value changes.
    // A null request returns early. After showFeed the route reports the request consumed, so the
    // caller can reset it and a later request for the same tab changes the key again.
    LaunchedEffect(requestedTab) {
        val tab = requestedTab ?: return@LaunchedEffect
        viewModel.showFeed(tab)
        onRequestedTabConsumed()
    }

    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is
    // consumeError called. If errorMessage changes meanwhile, this run is cancelled before
    // consuming and a new run shows the new message. The same text repeated without first becoming
    // null does not change the key and is not shown again.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    ArticlesHubScreen(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onSelectTab = viewModel::selectTab,
        onApplyFilters = viewModel::applyFilters,
        onRefresh = viewModel::refresh,
        onLoadMore = viewModel::loadMore,
        onOpenSearch = onOpenSearch,
        onOpenArticle = { article -> onOpenArticle(article.slug) },
        onRequestLogin = onRequestLogin,
        modifier = modifier,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArticlesHubScreen(
    uiState: ArticlesListUiState,
    snackbarHostState: SnackbarHostState,
    onSelectTab: (ArticleFeedTab) -> Unit,
    onApplyFilters: (String?, ArticleSortOrder) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenArticle: (ArticleSummary) -> Unit,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The language comes from the state on every recomposition, so all labels below follow a
    // language change without extra wiring.
    val language = AppLanguage.fromCode(uiState.languageCode)
    // The pair order fixes both the tab order and the index that TabRow gets below.
    val tabs = listOf(
        ArticleFeedTab.Technology to localized(language, L10nKey.technology),
        ArticleFeedTab.News to localized(language, L10nKey.news),
        ArticleFeedTab.Saved to localized(language, L10nKey.saved),
    )

    // remember keeps this flag only while the screen stays in composition. Opening it has an
    // effect only while canSortByPath holds, because the menu is composed only inside that branch.
    var sortMenuOpen by remember { mutableStateOf(false) }
    // Path sorting is only offered when the selected category is a child category.
    val canSortByPath = uiState.selectedTab == ArticleFeedTab.Technology &&
        uiState.categories.any { p -> p.children.any { it.slug == uiState.categorySlug } }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = L10n.text(L10nKey.articles, language),
                        fontWeight = FontWeight.Bold,
                    )
                },
                actions = {
                    IconButton(onClick = onOpenSearch) {
                        Icon(Icons.Default.Search, contentDescription = L10n.text(L10nKey.search, language))
                    }
                    if (canSortByPath) {
                        IconButton(onClick = { sortMenuOpen = true }) {
                            Icon(
                                Icons.AutoMirrored.Filled.Sort,
                                contentDescription = localized(language, L10nKey.sort),
                            )
                        }
                        DropdownMenu(
                            expanded = sortMenuOpen,
                            onDismissRequest = { sortMenuOpen = false },
                        ) {
                            // Every sort order gets a row. The check mark appears only on the
                            // current one, and a null icon keeps the row without one.
                            ArticleSortOrder.entries.forEach { option ->
                                DropdownMenuItem(
                                    text = { Text(sortLabel(option, language)) },
                                    leadingIcon = {
                                        if (uiState.sortOrder == option) {
                                            Icon(Icons.Default.Check, contentDescription = null)
                                        }
                                    },
                                    onClick = {
                                        sortMenuOpen = false
                                        onApplyFilters(uiState.categorySlug, option)
                                    },
                                )
                            }
                        }
                    }
                },
                expandedHeight = 48.dp,
                windowInsets = WindowInsets.statusBars,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            TabRow(
                selectedTabIndex = tabs.indexOfFirst { it.first == uiState.selectedTab },
                containerColor = MaterialTheme.colorScheme.background,
            ) {
                tabs.forEach { (tab, label) ->
                    Tab(
                        selected = uiState.selectedTab == tab,
                        onClick = { onSelectTab(tab) },
                        text = { Text(label) },
                    )
                }
            }

            // Category filters exist only on the Technology tab, and they are removed from the
            // layout on the other tabs.
            if (uiState.selectedTab == ArticleFeedTab.Technology) {
                TechnologyFilters(
                    categories = uiState.categories,
                    selectedSlug = uiState.categorySlug,
                    language = language,
                    onSelect = { slug -> onApplyFilters(slug, uiState.sortOrder) },
                )
            }

            // weight(1f) gives the feed whatever height is left after the tabs and filters, which
            // is the area the list's fillParentMaxSize items fill.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                when {
                    // The branches are checked in order. A signed-out user on Saved sees the login
                    // prompt even when an error or items are present.
                    uiState.selectedTab == ArticleFeedTab.Saved && !uiState.isAuthenticated -> {
                        SavedLoginPrompt(
                            language = language,
                            onRequestLogin = onRequestLogin,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    // The full-screen error is used only when there is nothing to list and no load
                    // is running. With items already shown, an error surfaces only as the route's
                    // snackbar and the list stays.
                    uiState.errorMessage != null &&
                        uiState.items.isEmpty() &&
                        !uiState.isLoading -> {
                        LoadErrorContent(
                            message = uiState.errorMessage ?: L10n.text(L10nKey.loadFailed, language),
                            onRetry = onRefresh,
                            language = language,
                        )
                    }
                    else -> {
                        // isRefreshing, not isLoading, drives the pull indicator, so first-page
                        // and next-page loads show their own spinners inside the list instead.
                        PullToRefreshBox(
                            isRefreshing = uiState.isRefreshing,
                            onRefresh = onRefresh,
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            ArticlesHubList(
                                uiState = uiState,
                                language = language,
                                onApplyFilters = onApplyFilters,
                                onLoadMore = onLoadMore,
                                onOpenArticle = onOpenArticle,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SavedLoginPrompt(
    language: AppLanguage,
    onRequestLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller passes fillMaxSize, so Arrangement.Center places the prompt in the middle of the
    // feed area.
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Outlined.BookmarkBorder,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = L10n.text(L10nKey.loginSavedTitle, language),
            modifier = Modifier.padding(top = 8.dp),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = L10n.text(L10nKey.loginSavedMessage, language),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
        Button(
            onClick = onRequestLogin,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .height(44.dp),
            shape = RoundedCornerShape(14.dp),
        ) {
            ButtonLabel(
                text = L10n.text(L10nKey.login, language),
                icon = Icons.AutoMirrored.Filled.Login,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Wraps L10n.text with the arguments in the opposite order, so call sites name the language first.
 */
private fun localized(language: AppLanguage, key: L10nKey): String = L10n.text(key, language)

/**
 * The when has no else branch, so each sort order needs its own label here.
 */
private fun sortLabel(option: ArticleSortOrder, language: AppLanguage): String = when (option) {
    ArticleSortOrder.PublishedAtDesc -> L10n.text(L10nKey.newest, language)
    ArticleSortOrder.RowIndexAsc -> L10n.text(L10nKey.pathAZ, language)
    ArticleSortOrder.RowIndexDesc -> L10n.text(L10nKey.pathZA, language)
}

/**
 * A non-null category slug on Technology selects the category-specific wording. The slug is
 * ignored on the other tabs.
 */
private fun feedEmptyTitle(
    tab: ArticleFeedTab,
    categorySlug: String?,
    language: AppLanguage,
): String = when (tab) {
    ArticleFeedTab.News -> L10n.text(L10nKey.noNews, language)
    ArticleFeedTab.Technology ->
        if (categorySlug != null) L10n.text(L10nKey.noTechCategory, language)
        else L10n.text(L10nKey.noTechPosts, language)
    ArticleFeedTab.Saved -> L10n.text(L10nKey.savedEmptyTitle, language)
}

/**
 * Mirrors feedEmptyTitle case for case, so the title and the hint always describe the same
 * situation.
 */
private fun feedEmptyHint(
    tab: ArticleFeedTab,
    categorySlug: String?,
    language: AppLanguage,
): String = when (tab) {
    ArticleFeedTab.News -> L10n.text(L10nKey.noNewsHint, language)
    ArticleFeedTab.Technology ->
        if (categorySlug != null) L10n.text(L10nKey.noTechCategoryHint, language)
        else L10n.text(L10nKey.noTechPostsHint, language)
    ArticleFeedTab.Saved -> L10n.text(L10nKey.savedEmptyHint, language)
}

/**
 * The feed: one row per article, a spinner while the first page loads, the tab's empty state
 * (with a reset button when filters are active), and a spinner at the end that asks for the next
 * page when it comes into view.
 */
@Composable
private fun ArticlesHubList(
    uiState: ArticlesListUiState,
    language: AppLanguage,
    onApplyFilters: (String?, ArticleSortOrder) -> Unit,
    onLoadMore: () -> Unit,
    onOpenArticle: (ArticleSummary) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        when {
            // The full-height spinner appears only while the list is empty. Loading more pages
            // with items present is shown by the footer instead.
            uiState.items.isEmpty() && uiState.isLoading -> item {
                // fillParentMaxSize sizes this single item to the LazyColumn's viewport, so the
                // spinner is centred in the visible area rather than at the top.
                Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            uiState.items.isEmpty() -> item {
                EmptyStateContent(
                    title = feedEmptyTitle(uiState.selectedTab, uiState.categorySlug, language),
                    message = feedEmptyHint(uiState.selectedTab, uiState.categorySlug, language),
                    modifier = Modifier.fillParentMaxSize(),
                    action = if (uiState.hasActiveFilters) {
                        {
                            TextButton(onClick = { onApplyFilters(null, ArticleSortOrder.PublishedAtDesc) }) {
                                Text(L10n.text(L10nKey.resetFilters, language))
                            }
                        }
                    } else {
                        null
                    },
                )
            }
            else -> {
                // Rows are keyed by position, and each click passes the row's own ArticleSummary
                // up.
                items(uiState.items) { article ->
                    ArticleSummaryRow(
                        article = article,
                        language = language,
                        onClick = { onOpenArticle(article) },
                    )
                }
                // The footer exists only while hasMore holds. When the last page arrives and
                // hasMore turns false, it disappears and no further load is requested.
                if (uiState.hasMore) {
                    item {
                        // LazyColumn composes the footer only when it scrolls near view, which
                        // starts this effect. It is keyed on the list size, so it fires once per
                        // size: after a page of 20 is appended to 20 items, the key goes from 20
                        // to 40 and fires again if the footer is still visible. If a load adds
                        // nothing, the key stays the same and no retry happens until the footer
                        // leaves composition and comes back.
                        LaunchedEffect(uiState.items.size) { onLoadMore() }
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A smaller, thinner spinner than the first-page one marks a page
                            // loading at the end of the list.
                            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                        }
                    }
                }
            }
        }
    }
}
