/*
 * Holds the state of the article reader screen: loading and error flags, the article and its
 * neighbors, read status, like and bookmark progress, the comment list with reply and edit
 * targets, the display language and an action message.
 */
package com.selnovik.feature.articles

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.model.ArticleDetail
import com.selnovik.feature.articles.model.ArticleNeighbors
import com.selnovik.feature.articles.model.ReadStatus

/**
 * The defaults describe the state before anything loads: isLoading is true, isReadStatusReady is
 * false, there is no article, read status is ReadStatus(false, 0), like and comment counts are
 * zero, and the language is the Vietnamese code from AppLanguage. Reply and edit targets each pair
 * an id with an author name, and both default to null.
 */
data class ArticleReaderUiState(
    val isLoading: Boolean = true,
    val isReadStatusReady: Boolean = false,
    val article: ArticleDetail? = null,
    val neighbors: ArticleNeighbors = ArticleNeighbors(),
    val readStatus: ReadStatus = ReadStatus(false, 0),
    val liked: Boolean = false,
    val likeCount: Int = 0,
    val isAuthenticated: Boolean = false,
    val isBookmarking: Boolean = false,
    val isLiking: Boolean = false,
    val comments: List<ArticleComment> = emptyList(),
    val commentCount: Int = 0,
    val isCommentsLoading: Boolean = false,
    val isSubmittingComment: Boolean = false,
    val commentsError: String? = null,
    val replyToCommentId: Long? = null,
    val replyToAuthorName: String? = null,
    val editingCommentId: Long? = null,
    val editingAuthorName: String? = null,
    val loadError: String? = null,
    val languageCode: String = AppLanguage.Vietnamese.code,
    val actionMessage: String? = null,
)
