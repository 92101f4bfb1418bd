/*
 * Category with a slug and a display name; children nest recursively and default to an empty list.
 */
package com.selnovik.feature.articles.model

data class ArticleCategory(
    val slug: String,
    val name: String,
    val children: List<ArticleCategory> = emptyList()
)
