package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PublicProfileDto

/**
 * Looks the profile up by name rather than id and passes the response through unmapped.
 */
internal suspend fun ChatRepository.publicProfileResult(name: String): ApiResponse<PublicProfileDto> =
    userApi.publicProfile(name)
