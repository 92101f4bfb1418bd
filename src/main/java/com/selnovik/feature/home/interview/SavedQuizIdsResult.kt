package com.selnovik.feature.home.interview

import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewSavedQuizIdsDto

/**
 * Returns the saved quiz ids response as is, without unwrapping it.
 */
internal suspend fun savedQuizIdsResult(api: InterviewPracticeApi): ApiResponse<InterviewSavedQuizIdsDto> = api.getSavedQuizIds()
