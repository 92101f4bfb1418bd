/*
 * Data model for one menu section: an optional list of posts, null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostMenuSectionDto(
    val posts: List<PostMenuItemDto>? = null,
)
