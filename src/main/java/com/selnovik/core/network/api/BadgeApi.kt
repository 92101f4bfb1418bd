/*
 * Retrofit endpoint that fetches the badges earned by the user given in the userId query
 * parameter.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.UserBadgeDto
import retrofit2.http.GET
import retrofit2.http.Query

interface BadgeApi {
    @GET("badges/all")
    suspend fun earnedBadges(@Query("userId") userId: Long): ApiResponse<List<UserBadgeDto>>
}
