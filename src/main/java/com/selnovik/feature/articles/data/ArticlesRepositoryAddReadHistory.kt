package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.ArticleReadRequestDto

import retrofit2.Response

/**
 * The third request field is always 0 here; the Response is returned unchecked.
 */
internal suspend fun ArticlesRepository.addReadHistoryRecord(userId: Long, postId: Long): Response<*> =
    readHistoryApi.addReadHistory(ArticleReadRequestDto(userId, postId, 0))
