package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.StudyTimeDto

/**
 * Study time for userId arrives wrapped as AppResult via safeApiCaller.call.
 */
suspend fun HomeRepository.loadStudyTimeDeferred(userId: Long): AppResult<StudyTimeDto> =
    safeApiCaller.call { studyDiaryApi.getStudyTime(userId) }
