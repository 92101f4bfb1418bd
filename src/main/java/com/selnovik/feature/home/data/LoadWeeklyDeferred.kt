package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.WeeklyStudyLogDto

/**
 * The whole weekly log list is wrapped as one AppResult, not per entry.
 */
suspend fun HomeRepository.loadWeeklyDeferred(userId: Long): AppResult<List<WeeklyStudyLogDto>> =
    safeApiCaller.call { studyDiaryApi.getWeeklyLog(userId) }
