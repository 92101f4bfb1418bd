package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.StreakDto

/**
 * Fetches the streak for userId through safeApiCaller.call, returning AppResult, not a raw DTO.
 */
suspend fun HomeRepository.loadStreakDeferred(userId: Long): AppResult<StreakDto> =
    safeApiCaller.call { studyDiaryApi.getStreak(userId) }
