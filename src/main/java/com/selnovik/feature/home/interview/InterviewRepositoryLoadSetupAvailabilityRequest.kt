package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewAvailabilityDto

/**
 * Deferred call: the request runs each time the lambda is invoked.
 */
internal fun InterviewRepository.loadSetupAvailabilityRequest(): suspend () -> ApiResponse<InterviewAvailabilityDto> =
    suspend { api.getAvailability() }
