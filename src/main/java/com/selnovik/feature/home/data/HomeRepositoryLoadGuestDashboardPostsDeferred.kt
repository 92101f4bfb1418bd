package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.model.LatestPost

/**
 * Guests get exactly the loadLatestPosts result, with no extra filtering.
 */
private suspend fun HomeRepository.loadGuestDashboardPostsDeferred(): AppResult<List<LatestPost>> =
    loadLatestPosts()
