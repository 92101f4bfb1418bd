package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewSavedPageDto

/**
 * The page is fixed at creation; another page needs a new lambda.
 */
internal fun InterviewRepository.loadSavedRequest(page: Int): suspend () -> ApiResponse<InterviewSavedPageDto> =
    suspend { api.getSavedQuestions(page) }
