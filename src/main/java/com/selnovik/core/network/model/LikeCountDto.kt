/*
 * Pairs a nullable liked flag with a nullable totalLikes count, both defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeCountDto(
    val liked: Boolean? = null,
    val totalLikes: Long? = null)
