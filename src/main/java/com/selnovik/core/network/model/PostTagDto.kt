/*
 * Data model for a post tag: optional id, name and slug, all null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostTagDto(
    val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
)
