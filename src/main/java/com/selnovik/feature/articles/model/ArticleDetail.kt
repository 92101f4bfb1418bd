/*
 * Full article record with an HTML body, optional metadata and a view count; the category and tag
 * name lists default to empty.
 */
package com.selnovik.feature.articles.model

data class ArticleDetail(
    val postId: Long,
    val title: String,
    val slug: String,
    val contentHtml: String,
    val seoDescription: String?,
    val authorName: String?,
    val authorAvatarUrl: String?,
    val thumbnailUrl: String?,
    val categoryName: String?,
    val categoryNames: List<String> = emptyList(),
    val tagNames: List<String> = emptyList(),
    val viewCount: Int,
    val publishedAt: String?
)
