/*
 * Drives an article feed screen. It keeps one state flow holding the tab, category, sort order,
 * language, sign-in status and the paged items, and it fetches pages from the articles repository.
 * At construction it starts three collectors: one loads categories, one reloads when the language
 * changes after its first value, and one reloads when the user or sign-in status changes. Every
 * filter change clears the items and calls load with refresh. Load stamps each request with a
 * generation number, so only the newest request's result is applied. A request uses a sort order
 * other than newest-first only while a Technology subcategory is selected.
 */
package com.selnovik.feature.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.articles.data.ArticlesRepository
import com.selnovik.feature.articles.model.ArticleCategory
import com.selnovik.feature.articles.model.ArticleFeedTab
import com.selnovik.feature.articles.model.ArticleSortOrder

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ArticlesListViewModel @Inject constructor(
    private val articlesRepository: ArticlesRepository,
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    /**
     * The state starts with the current language code. Later changes arrive through the language
     * collector.
     */
    private val _uiState = MutableStateFlow(
        ArticlesListUiState(languageCode = languageStore.current.code),
    )
    val uiState: StateFlow<ArticlesListUiState> = _uiState.asStateFlow()

    /**
     * Holds the page number from the last successful load. LoadMore asks for this plus one, and a
     * refresh always asks for page 0.
     */
    private var currentPage = 0
    private var currentUserId: Long? = null
    /**
     * Each load increments this counter. A response is applied only if no later load has started.
     * For example, if a refresh gets 3 and a tab switch gets 4, the refresh result is dropped
     * because 3 != 4.
     */
    private var loadGeneration = 0
    /**
     * These three fields remember the last session seen. A repeated emission with the same user
     * and the same sign-in status therefore causes no reload.
     */
    private var hasInitializedSession = false
    private var observedUserId: Long? = null
    private var observedAuthenticated = false

    init {
        viewModelScope.launch {
            // On error, categoriesLoaded is still set so the screen stops waiting. With no
            // categories, isSubcategory is false everywhere, so every request uses newest-first.
            when (val result = articlesRepository.loadTechnologyCategories()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        categories = result.data,
                        categoriesLoaded = true,
                    )
                }
                is AppResult.Error -> _uiState.update { it.copy(categoriesLoaded = true) }
            }
        }

        viewModelScope.launch {
            // Skip the current language; only react to later changes.
            languageStore.language.drop(1).collect { language ->
                _uiState.update { it.copy(languageCode = language.code, items = emptyList()) }
                // The items are emptied before the load, so it shows a full loading state rather
                // than a refresh.
                load(refresh = true)
            }
        }

        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val newUserId = session?.userId
                val newAuthenticated = session != null
                // The first emission always reloads, which gives the initial feed. If a session
                // emits user 7 twice, the second emission does nothing. A later null session
                // reloads because both the user and the status changed.
                val shouldReload = !hasInitializedSession ||
                    newUserId != observedUserId ||
                    newAuthenticated != observedAuthenticated
                observedUserId = newUserId
                observedAuthenticated = newAuthenticated
                hasInitializedSession = true
                // This is set before load so the request uses the new user.
                currentUserId = newUserId
                _uiState.update { state -> state.copy(isAuthenticated = newAuthenticated) }
                if (shouldReload) {
                    load(refresh = true)
                }
            }
        }
    }

    fun selectTab(tab: ArticleFeedTab) {
        // Picking the tab already selected neither changes state nor reloads.
        if (tab == _uiState.value.selectedTab) return
        _uiState.update { state ->
            state.copy(
                selectedTab = tab,
                categorySlug = state.categorySlug.takeIf { tab == ArticleFeedTab.Technology },
                sortOrder = if (tab == ArticleFeedTab.Technology) {
                    state.sortOrder
                } else {
                    ArticleSortOrder.PublishedAtDesc
                },
                items = emptyList(),
            )
        }
        load(refresh = true)
    }

    /**
     * Resets to the tab's unfiltered newest-first feed and clears any error. It does nothing only
     * if that tab is already shown with no category and the default sort.
     */
    fun showFeed(tab: ArticleFeedTab) {
        val state = _uiState.value
        if (tab == state.selectedTab && state.categorySlug == null &&
            state.sortOrder == ArticleSortOrder.PublishedAtDesc
        ) {
            return
        }
        _uiState.update {
            it.copy(
                selectedTab = tab,
                categorySlug = null,
                sortOrder = ArticleSortOrder.PublishedAtDesc,
                items = emptyList(),
                errorMessage = null,
            )
        }
        load(refresh = true)
    }

    fun selectCategory(slug: String?) {
        val current = _uiState.value
        if (current.selectedTab != ArticleFeedTab.Technology) return
        // The chosen sort is kept only for a subcategory. A top-level slug or null falls back to
        // newest-first.
        val sort = if (slug.isSubcategory(current.categories)) {
            current.sortOrder
        } else {
            ArticleSortOrder.PublishedAtDesc
        }
        applyFilters(categorySlug = slug, sort = sort)
    }

    fun selectSortOrder(sort: ArticleSortOrder) {
        if (sort == _uiState.value.sortOrder) return
        applyFilters(categorySlug = _uiState.value.categorySlug, sort = sort)
    }

    /**
     * Applies the same rules as load, then compares the results with the state. For example, on
     * the Saved tab, applyFilters("x", any sort) becomes null and newest-first; if the state
     * already matches that, nothing reloads.
     */
    fun applyFilters(categorySlug: String?, sort: ArticleSortOrder) {
        val current = _uiState.value
        val effectiveCategory = categorySlug.takeIf { current.selectedTab == ArticleFeedTab.Technology }
        val effectiveSort = if (current.selectedTab == ArticleFeedTab.Technology &&
            effectiveCategory.isSubcategory(current.categories)
        ) {
            sort
        } else {
            ArticleSortOrder.PublishedAtDesc
        }
        if (effectiveCategory == current.categorySlug && effectiveSort == current.sortOrder) return
        _uiState.update {
            it.copy(
                categorySlug = effectiveCategory,
                sortOrder = effectiveSort,
                items = emptyList(),
                errorMessage = null,
            )
        }
        load(refresh = true)
    }

    fun refresh() {
        load(refresh = true)
    }

    fun loadMore() {
        val state = _uiState.value
        // This prevents overlapping page requests and stops paging after the last page.
        if (state.isLoading || state.isLoadingMore || state.isRefreshing || !state.hasMore) return
        load(refresh = false)
    }

    private fun load(refresh: Boolean) {
        viewModelScope.launch {
            // The generation is increased even when the Saved-tab check below returns early, so
            // that case also discards any older request still running.
            loadGeneration += 1
            val generation = loadGeneration
            val tab = _uiState.value.selectedTab
            val categorySlug = _uiState.value.categorySlug
                .takeIf { tab == ArticleFeedTab.Technology }
            val sortOrder = if (tab == ArticleFeedTab.Technology &&
                categorySlug.isSubcategory(_uiState.value.categories)
            ) {
                _uiState.value.sortOrder
            } else {
                ArticleSortOrder.PublishedAtDesc
            }
            // The Saved tab with no user is cleared without a request. Setting hasMore to false
            // keeps loadMore from firing.
            if (tab == ArticleFeedTab.Saved && currentUserId == null) {
                _uiState.update {
                    it.copy(
                        items = emptyList(),
                        isLoading = false,
                        isLoadingMore = false,
                        isRefreshing = false,
                        hasMore = false,
                        errorMessage = null,
                    )
                }
                return@launch
            }
            val targetPage = if (refresh) 0 else currentPage + 1

            _uiState.update {
                it.copy(
                    isLoading = refresh && it.items.isEmpty(),
                    isLoadingMore = !refresh,
                    isRefreshing = refresh && it.items.isNotEmpty(),
                    errorMessage = null,
                )
            }

            when (
                val result = articlesRepository.loadFeed(
                    tab = tab,
                    page = targetPage,
                    userId = currentUserId,
                    categorySlug = categorySlug,
                    sort = sortOrder,
                )
            ) {
                is AppResult.Success -> {
                    // Drop results of a load that a newer one has superseded.
                    if (generation != loadGeneration) return@launch
                    val page = result.data
                    // The page number returned by the repository is stored, not targetPage, so the
                    // next loadMore continues from what the repository reports.
                    currentPage = page.pageNumber
                    _uiState.update { state ->
                        state.copy(
                            items = if (refresh) page.items else state.items + page.items,
                            isLoading = false,
                            isLoadingMore = false,
                            isRefreshing = false,
                            hasMore = page.hasMore,
                        )
                    }
                }
                is AppResult.Error -> {
                    // An error keeps the current items and hasMore, so a failed loadMore can be
                    // tried again.
                    if (generation != loadGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoadingMore = false,
                            isRefreshing = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears the message once the screen has shown it. Loads and filter changes also clear it.
     */
    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * True only when the slug matches a child of some loaded category. Top-level slugs, blank
     * strings and null give false.
     */
    private fun String?.isSubcategory(categories: List<ArticleCategory>): Boolean {
        if (isNullOrBlank()) return false
        return categories.any { parent -> parent.children.any { it.slug == this } }
    }
}
