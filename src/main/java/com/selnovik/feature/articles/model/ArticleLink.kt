package com.selnovik.feature.articles.model

/**
 * Article reference by title and slug; rowIndex defaults to null and id to zero.
 */
data class ArticleLink(val title: String, val slug: String, val rowIndex: Int? = null, val id: Long = 0L)
