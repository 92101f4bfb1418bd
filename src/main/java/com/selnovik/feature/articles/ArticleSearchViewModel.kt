/*
 * Drives article search by trimming typed text and pushing it through a debounced, deduplicated
 * flow, and by restarting the search for the current query when the language changes. Each search
 * runs in viewModelScope and takes a generation number, so it only writes its result if no newer
 * search or clear happened meanwhile. Paging remembers the last loaded page number, so loadMore
 * requests the next page and appends it. The UI reads all output from one state flow.
 */
package com.selnovik.feature.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.common.AppResult
import com.selnovik.feature.articles.data.ArticlesRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ArticleSearchViewModel @Inject constructor(
    private val articlesRepository: ArticlesRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * Starts with the store's current language, so the first value from the language flow can be
     * skipped below.
     */
    private val _uiState = MutableStateFlow(
        ArticleSearchUiState(languageCode = languageStore.current.code)
    )
    val uiState: StateFlow<ArticleSearchUiState> = _uiState.asStateFlow()

    /**
     * Carries trimmed queries to the debounced collector; tryEmit never suspends, and the one-slot
     * buffer holds a value while the collector is busy.
     */
    private val queryFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Page number last returned by a successful search; a refresh always asks for page 0.
     */
    private var currentPage = 0
    /**
     * Bumped by every search and by clearing the query. Only the newest search may write its
     * result or error into the state.
     */
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            languageStore.language
                .drop(1)
                .collect { language ->
                    val query = _uiState.value.query.trim()
                    _uiState.update {
                        it.copy(
                            languageCode = language.code,
                            isLoading = query.isNotEmpty(),
                            items = if (query.isNotEmpty()) emptyList() else it.items,
                            errorMessage = if (query.isEmpty()) it.errorMessage else null,
                        )
                    }
                    if (query.isNotEmpty()) {
                        search(refresh = true, query = query)
                    }
                }
        }

        viewModelScope.launch {
            queryFlow
                .debounce(SearchDebounceMillis)
                .distinctUntilChanged()
                .collect { query ->
                    if (query.isBlank()) {
                        // Invalidates any search still running, so its late result cannot refill
                        // the cleared list.
                        loadGeneration++
                        _uiState.update {
                            it.copy(
                                items = emptyList(),
                                isLoading = false,
                                hasMore = false,
                                hasSearched = false,
                                errorMessage = null,
                            )
                        }
                    } else {
                        search(refresh = true, query = query)
                    }
                }
        }
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        queryFlow.tryEmit(query.trim())
    }

    fun loadMore() {
        val state = _uiState.value
        // Ignores calls while any load runs, when the last page reported no more results, or when
        // the query is blank.
        if (!state.isLoading && !state.isLoadingMore && state.hasMore && state.query.isNotBlank()) {
            search(refresh = false, query = state.query.trim())
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun search(refresh: Boolean, query: String) {
        viewModelScope.launch {
            val generation = ++loadGeneration
            // Example: after a refresh that returned pageNumber 0, loadMore requests page 1, and a
            // successful reply sets currentPage to whatever number the repository reports.
            val pageToLoad = if (refresh) 0 else currentPage + 1
            _uiState.update {
                it.copy(
                    isLoading = refresh,
                    isLoadingMore = !refresh,
                    errorMessage = null,
                    hasSearched = true,
                )
            }
            when (val result = articlesRepository.searchPosts(query, pageToLoad)) {
                is AppResult.Success -> {
                    // Results of a superseded search are dropped.
                    if (generation != loadGeneration) return@launch
                    currentPage = result.data.pageNumber
                    _uiState.update {
                        it.copy(
                            items = if (refresh) result.data.items else it.items + result.data.items,
                            isLoading = false,
                            isLoadingMore = false,
                            hasMore = result.data.hasMore,
                        )
                    }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoadingMore = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    private companion object {
        const val SearchDebounceMillis = 350L
    }
}
