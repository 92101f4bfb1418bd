/*
 * Like state pairing whether the article is liked with its total like count.
 */
package com.selnovik.feature.articles.model

data class ArticleLike(
    val liked: Boolean,
    val total: Int
)
