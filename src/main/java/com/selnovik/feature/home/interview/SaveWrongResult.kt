package com.selnovik.feature.home.interview

import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewBulkSaveRequestDto
import com.selnovik.core.network.model.InterviewBulkSaveResponseDto

/**
 * Only the attempt id is sent, so the request itself names no questions to save.
 */
internal suspend fun saveWrongResult(api: InterviewPracticeApi, attemptId: String): ApiResponse<InterviewBulkSaveResponseDto> =
    api.bulkSaveQuestions(InterviewBulkSaveRequestDto(attemptId))
