/*
 * Request body carrying a token, with platform defaulting to "android".
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FcmTokenRequest(
    val token: String,
    val platform: String = "android",
)
