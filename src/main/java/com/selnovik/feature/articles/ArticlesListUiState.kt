/*
 * Holds everything the article list screen renders: the feed tab, the category and sort filters,
 * the loaded categories and items, the loading, refresh and paging flags, the sign-in state, any
 * error and the language code.
 */
package com.selnovik.feature.articles

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.articles.model.ArticleCategory
import com.selnovik.feature.articles.model.ArticleFeedTab
import com.selnovik.feature.articles.model.ArticleSortOrder
import com.selnovik.feature.articles.model.ArticleSummary

data class ArticlesListUiState(
    val selectedTab: ArticleFeedTab = ArticleFeedTab.Technology,
    val categorySlug: String? = null,
    val sortOrder: ArticleSortOrder = ArticleSortOrder.PublishedAtDesc,
    val categories: List<ArticleCategory> = emptyList(),
    val categoriesLoaded: Boolean = false,
    val items: List<ArticleSummary> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val hasMore: Boolean = false,
    val isAuthenticated: Boolean = false,
    val errorMessage: String? = null,
    val languageCode: String = AppLanguage.Vietnamese.code,
) {
    /**
     * True when a category is chosen or the sort differs from the default PublishedAtDesc.
     * Switching the tab alone never counts as a filter.
     */
    val hasActiveFilters: Boolean
        get() = categorySlug != null || sortOrder != ArticleSortOrder.PublishedAtDesc
}
