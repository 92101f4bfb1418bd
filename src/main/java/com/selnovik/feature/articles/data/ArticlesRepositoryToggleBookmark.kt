package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.ArticleReadRequestDto

import retrofit2.Response

/**
 * Returns the raw Retrofit Response; callers must check isSuccessful themselves.
 */
internal suspend fun ArticlesRepository.toggleBookmarkRequest(request: ArticleReadRequestDto): Response<*> =
    readHistoryApi.toggleBookmark(request)
