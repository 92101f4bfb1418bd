/*
 * Holds one post menu entry; every property is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostMenuItemDto(
  val id: Long? = null,
  val title: String? = null,
  val slug: String? = null,
  val rowIndex: Int? = null,
)
