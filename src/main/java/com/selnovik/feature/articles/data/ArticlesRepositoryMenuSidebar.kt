package com.selnovik.feature.articles.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PostMenuOrderViewDto

/**
 * Uses the language current at call time; a language change needs another call.
 */
internal suspend fun ArticlesRepository.menuSidebarResult(postId: Long): ApiResponse<PostMenuOrderViewDto> =
    postApi.getMenuSidebar(postId, languageStore.current.code)
