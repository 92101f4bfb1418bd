/*
 * Holds two optional lists of menu sections, categorySections and groups, both defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostMenuOrderViewDto(
  val categorySections: List<PostMenuSectionDto>? = null,
  val groups: List<PostMenuSectionDto>? = null,
)
