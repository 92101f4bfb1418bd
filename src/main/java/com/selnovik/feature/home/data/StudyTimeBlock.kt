package com.selnovik.feature.home.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.StudyTimeDto

private class StudyTimeBlock(
    private val repository: HomeRepository,
    private val userId: Long,
) {
    /**
     * Returns the raw ApiResponse without safeApiCaller, so exceptions reach the caller.
     */
    suspend operator fun invoke(): ApiResponse<StudyTimeDto> =
        repository.studyDiaryApi.getStudyTime(userId)
}
