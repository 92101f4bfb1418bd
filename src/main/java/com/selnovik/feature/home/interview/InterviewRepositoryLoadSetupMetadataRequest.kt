package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewMetadataDto

/**
 * The returned lambda performs the metadata fetch each time it is invoked.
 */
internal fun InterviewRepository.loadSetupMetadataRequest(): suspend () -> ApiResponse<InterviewMetadataDto> =
    suspend { api.getMetadata() }
