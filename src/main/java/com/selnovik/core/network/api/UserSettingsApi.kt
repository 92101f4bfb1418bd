/*
 * Reads and replaces a user's settings at the same settings/user/{userId} path, using GET to read
 * and PUT to write.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.UserSettingsDto
import com.selnovik.core.network.model.UserSettingsUpdateDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserSettingsApi {

    @GET("settings/user/{userId}")
    suspend fun getUserSettings(@Path("userId") userId: Long): ApiResponse<UserSettingsDto>

    /**
     * The update response is typed ApiResponse<Unit>, so it carries no settings payload back to
     * the caller.
     */
    @PUT("settings/user/{userId}")
    suspend fun updateUserSettings(
        @Path("userId") userId: Long,
        @Body body: UserSettingsUpdateDto
    ): ApiResponse<Unit>
}
