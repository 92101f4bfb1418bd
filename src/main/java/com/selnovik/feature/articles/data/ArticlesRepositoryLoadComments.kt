package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.CommentDto

/**
 * Returns the API's ApiResponse unchanged, so callers handle success and failure.
 */
internal suspend fun ArticlesRepository.loadCommentsResult(postId: Long): ApiResponse<List<CommentDto>> =
    commentApi.getCommentsByPostId(postId)
