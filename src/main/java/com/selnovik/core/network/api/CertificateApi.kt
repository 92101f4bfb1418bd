/*
 * Retrofit endpoint that lists every certificate for the user given in the userId query parameter,
 * wrapped in the response envelope.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.CertificateDto
import retrofit2.http.GET
import retrofit2.http.Query

interface CertificateApi {
    @GET("certificates/all")
    suspend fun getAllCertificates(@Query("userId") userId: Long): ApiResponse<List<CertificateDto>>
}
