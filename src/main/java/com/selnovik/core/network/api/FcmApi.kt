/*
 * Retrofit endpoints that add and remove a push token with the backend, both sending the same
 * FcmTokenRequest body.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.FcmTokenRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

interface FcmApi {
    @POST("push/fcm")
    suspend fun register(@Body body: FcmTokenRequest): Response<ResponseBody>

    @HTTP(method = "DELETE", path = "push/fcm", hasBody = true)
    suspend fun unregister(@Body body: FcmTokenRequest): Response<ResponseBody>
}
