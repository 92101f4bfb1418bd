/*
 * Toggles a like on an object and reads the like count for an object and user.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.LikeCountDto
import com.selnovik.core.network.model.LikeToggleRequestDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LikeApi {

    @POST("likes/toggle")
    suspend fun toggleLike(@Body body: LikeToggleRequestDto): Response<ResponseBody>

    /**
     * objectType defaults to POST, so callers counting likes on any other object type must pass it
     * explicitly.
     */
    @GET("likes/count")
    suspend fun getLikeCount(
        @Query("objectId") objectId: Long,
        @Query("userId") userId: Long,
        @Query("objectType") objectType: String = "POST"
    ): ApiResponse<LikeCountDto>
}
