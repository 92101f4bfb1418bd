/*
 * Article summary for listings: postId, title and slug are required, other fields are nullable,
 * and the last three default to null.
 */
package com.selnovik.feature.articles.model

data class ArticleSummary(
    val postId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val categoryName: String?,
    val authorName: String?,
    val publishedAt: String?,
    val seoDescription: String?,
    val readProgress: Int? = null,
    val rowIndex: Int? = null,
    val viewCount: Int? = null,
)
