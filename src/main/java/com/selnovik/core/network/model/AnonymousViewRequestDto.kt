package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Request for recording an anonymous view on a post
 */
@JsonClass(generateAdapter = true)
data class AnonymousViewRequestDto(
    val postId: Long
)
