/*
 * Serves the course catalog screen by fetching pages of published courses from CoursesRepository
 * and publishing them as one ExploreCatalogUiState flow. Search, filter and language changes,
 * refresh and paging all go through load, which either restarts at page 0 or appends the next
 * page. Each load call bumps the shared loadGeneration, so a response that arrives after a newer
 * request has started is discarded.
 */
package com.selnovik.feature.courses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.CoursesRepository
import com.selnovik.feature.courses.model.CourseTypeFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@OptIn(FlowPreview::class)
@HiltViewModel
class ExploreCatalogViewModel @Inject constructor(
    private val coursesRepository: CoursesRepository,
    private val languageStore: ContentLanguageStore,
    paymentsEnabled: Boolean,
) : ViewModel() {
    /**
     * Seeded with the injected payments flag and the store's current language before any load
     * runs.
     */
    private val _uiState = MutableStateFlow(
        ExploreCatalogUiState(
            paymentsEnabled = paymentsEnabled,
            language = languageStore.current,
        )
    )
    val uiState: StateFlow<ExploreCatalogUiState> = _uiState.asStateFlow()

    /**
     * Last page number reported by the repository; loadMore requests this number plus one.
     */
    private var currentPage = 0
    /**
     * If request 1 finishes after request 2 has started, 1 != 2 and request 1's result is ignored.
     */
    private var loadGeneration = 0
    private val searchFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)

    init {
        viewModelScope.launch {
            // A query reloads only after 350 ms without a newer one, and a trimmed query equal to
            // the last one is skipped, so "java" followed by "java " triggers no second load.
            searchFlow.debounce(350).distinctUntilChanged().collect {
                load(reset = true)
            }
        }
        load(reset = true)
        viewModelScope.launch {
            // A language change clears the list and reloads the catalog.
            languageStore.language.drop(1).collect { language ->
                _uiState.update {
                    it.copy(
                        language = language,
                        items = emptyList(),
                    )
                }
                load(reset = true)
            }
        }
    }

    fun onSearchChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        searchFlow.tryEmit(query.trim())
    }

    fun setTypeFilter(filter: CourseTypeFilter) {
        // Reselecting the current filter does nothing; clearing the items makes load show
        // isLoading instead of isRefreshing.
        if (_uiState.value.typeFilter == filter) return
        _uiState.update { it.copy(typeFilter = filter, items = emptyList()) }
        load(reset = true)
    }

    fun refresh() = load(reset = true)

    fun loadMore() {
        val state = _uiState.value
        // Paging waits while any load flag is set, and it stops once the last response reported no
        // more items.
        if (state.isLoading || state.isLoadingMore || state.isRefreshing || !state.hasMore) return
        load(reset = false)
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    private fun load(reset: Boolean) {
        viewModelScope.launch {
            val generation = ++loadGeneration
            if (reset) currentPage = 0
            val state = _uiState.value
            // The snapshot is taken before the flag update, so the query and filter sent are the
            // ones current when load was called.
            val page = if (reset) 0 else currentPage + 1
            _uiState.update {
                // A reset over an empty list shows isLoading, a reset over existing items shows
                // isRefreshing, and paging shows isLoadingMore.
                it.copy(
                    isLoading = reset && it.items.isEmpty(),
                    isLoadingMore = !reset,
                    isRefreshing = reset && it.items.isNotEmpty(),
                    errorMessage = null,
                )
            }
            when (
                val result = coursesRepository.loadPublishedCourses(
                    page,
                    state.searchQuery,
                    state.typeFilter,
                )
            ) {
                is AppResult.Success -> {
                    if (generation != loadGeneration) return@launch
                    currentPage = result.data.pageNumber
                    _uiState.update {
                        it.copy(
                            items = if (reset) result.data.items else it.items + result.data.items,
                            isLoading = false,
                            isLoadingMore = false,
                            isRefreshing = false,
                            hasMore = result.data.hasMore,
                        )
                    }
                }
                is AppResult.Error -> {
                    // Stale failures are dropped too; a current failure keeps the existing items
                    // and only sets the message.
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
}
