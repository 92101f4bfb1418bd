package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Only id lacks a default, so JSON without it fails to parse.
 */
@JsonClass(generateAdapter = true)
data class PersonDto(
    val id: Long,
    val username: String? = null,
    val displayName: String? = null,
    val avatarUrl: String? = null
)
