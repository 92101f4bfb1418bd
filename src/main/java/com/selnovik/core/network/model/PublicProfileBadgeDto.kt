/*
 * Three optional strings, each null when absent from the parsed JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicProfileBadgeDto(
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
)
