/*
 * Row index and previous/next links for an article, all optional.
 */
package com.selnovik.feature.articles.model

data class ArticleNeighbors(
    val rowIndex: Int? = null,
    val previous: ArticleLink? = null,
    val next: ArticleLink? = null,
    val isTechnology: Boolean = false,
)
