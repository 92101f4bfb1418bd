package com.selnovik.feature.home.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.StreakDto

/**
 * This returns the raw ApiResponse, not an AppResult, so callers must unwrap it themselves.
 */
private suspend fun HomeRepository.loadStudyDiaryStreakDeferred(userId: Long): ApiResponse<StreakDto> =
    studyDiaryApi.getStreak(userId = userId)
