/*
 * One page of summaries plus paging counts and a more-pages flag.
 */
package com.selnovik.feature.articles.model

data class ArticlePage(
    val items: List<ArticleSummary>,
    val pageNumber: Int,
    val totalPages: Long,
    val hasMore: Boolean,
)
