package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.model.LatestPost
import kotlinx.coroutines.CoroutineScope

private class PostsDeferred(private val repository: HomeRepository) {
    /**
     * loadLatestPosts already yields AppResult, so no safeApiCaller wrapping here.
     */
    suspend operator fun invoke(scope: CoroutineScope): AppResult<List<LatestPost>> =
        repository.loadLatestPosts()
}
