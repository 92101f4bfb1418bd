/*
 * Each sort pairs a field:direction string for requests with a display label.
 */
package com.selnovik.feature.articles.model

enum class ArticleSortOrder(
    val apiValue: String,
    val label: String,
) {
    PublishedAtDesc("publishedAt:desc", "Mới nhất"),
    RowIndexAsc("rowIndex:asc", "Theo lộ trình A-Z"),
    RowIndexDesc("rowIndex:desc", "Theo lộ trình Z-A"),
}
