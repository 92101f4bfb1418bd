/*
 * Summarizes one post by id, title and slug; publish time defaults to 0, kind to News and rowIndex
 * to null.
 */
package com.selnovik.feature.home.model

data class LatestPost(
    val postId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val categoryName: String?,
    val publishedAtMillis: Long = 0L,
    val kind: HomePostKind = HomePostKind.News,
    val rowIndex: Int? = null,
)
