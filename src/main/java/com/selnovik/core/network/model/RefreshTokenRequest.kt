package com.selnovik.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key refreshToken maps to the single, required, non-null constructor parameter.
 */
@JsonClass(generateAdapter = true)
data class RefreshTokenRequest(
    @param:Json(name = "refreshToken") val refreshToken: String
)
