package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Generic wrapper for all API responses
 */
@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    val success: Boolean,
    val code: String? = null,
    val message: String? = null,
    val data: T? = null
)
