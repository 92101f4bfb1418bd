/*
 * Holds the immutable course catalog screen state, which ExploreCatalogViewModel replaces through
 * copy on each change.
 */
package com.selnovik.feature.courses

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.courses.model.CourseSummary
import com.selnovik.feature.courses.model.CourseTypeFilter

/**
 * isLoading starts true, so the first frame shows loading before the initial fetch begins.
 */
data class ExploreCatalogUiState(
    val searchQuery: String = "",
    val typeFilter: CourseTypeFilter = CourseTypeFilter.All,
    val items: List<CourseSummary> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = false,
    val errorMessage: String? = null,
    val paymentsEnabled: Boolean = true,
    val language: AppLanguage = AppLanguage.Vietnamese,
)
