package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewResultDto

/**
 * Captures attemptId; each invocation of the lambda performs a new fetch.
 */
internal fun InterviewRepository.loadResultRequest(attemptId: String): suspend () -> ApiResponse<InterviewResultDto> =
    suspend { api.getResult(attemptId) }
