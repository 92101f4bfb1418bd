/*
 * The server's reply to a video event, with both fields optional and null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoEventResponseDto(
    val nextAction: String? = null,
    val finalTestId: Long? = null
)
