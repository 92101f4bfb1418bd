package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewHubStatsDto

/**
 * Stats are requested lazily; invoking the lambda twice makes two requests.
 */
internal fun InterviewRepository.loadSetupStatsRequest(): suspend () -> ApiResponse<InterviewHubStatsDto> =
    suspend { api.getHubStats() }
