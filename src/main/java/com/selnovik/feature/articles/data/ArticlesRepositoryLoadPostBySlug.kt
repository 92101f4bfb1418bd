package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PostDetailDto

/**
 * The slug is sent as given; the ApiResponse is returned unchanged.
 */
internal suspend fun ArticlesRepository.loadPostBySlugResult(slug: String): ApiResponse<PostDetailDto> =
    postApi.getPostBySlug(slug)
