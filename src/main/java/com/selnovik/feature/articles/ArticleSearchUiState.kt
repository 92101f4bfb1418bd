/*
 * Immutable snapshot of the article search screen: the query text, results so far, loading and
 * paging flags, a pending error, and the content language code.
 */
package com.selnovik.feature.articles

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.articles.model.ArticleSummary

data class ArticleSearchUiState(
    val query: String = "",
    val items: List<ArticleSummary> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val hasSearched: Boolean = false,
    val errorMessage: String? = null,
    val languageCode: String = AppLanguage.Vietnamese.code
)
