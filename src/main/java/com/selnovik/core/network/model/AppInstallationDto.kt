package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * DTO for app installation - installation ID and token
 */
@JsonClass(generateAdapter = true)
data class AppInstallationDto(
    val id: Long,
    val token: String? = null
)
