/*
 * Retrofit endpoint that registers this app installation, sending the client platform in a header
 * and receiving the installation record in the response envelope.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.AppInstallationDto
import retrofit2.http.Header
import retrofit2.http.POST

interface AppInstallApi {
    @POST("app-installations")
    suspend fun register(
        @Header("X-Client-Platform") platform: String,
    ): ApiResponse<AppInstallationDto>
}
