/*
 * Looks up a user's detail by numeric id and a public profile by username, with each value placed
 * in the URL path.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PublicProfileDto
import com.selnovik.core.network.model.UserDetailDto
import retrofit2.http.GET
import retrofit2.http.Path

interface UserApi {

    @GET("users/{userId}/detail")
    suspend fun getUserDetail(@Path("userId") userId: Long): ApiResponse<UserDetailDto>

    /**
     * Retrofit URL-encodes the username before substituting it into the path.
     */
    @GET("users/public-profile/{username}")
    suspend fun publicProfile(@Path("username") username: String): ApiResponse<PublicProfileDto>
}
