/*
 * Threaded comment holding author details, an ownership flag for the current user, and nested
 * replies that default to empty.
 */
package com.selnovik.feature.articles.model

data class ArticleComment(
    val commentId: Long,
    val content: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val createdAt: String?,
    val ownedByCurrentUser: Boolean,
    val replies: List<ArticleComment> = emptyList()
)
