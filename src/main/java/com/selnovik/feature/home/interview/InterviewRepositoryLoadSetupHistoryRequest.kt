package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewHistoryPageDto

/**
 * Nothing is requested until invoked; repeat invocations repeat the fetch.
 */
internal fun InterviewRepository.loadSetupHistoryRequest(): suspend () -> ApiResponse<InterviewHistoryPageDto> =
    suspend { api.getHistory() }
