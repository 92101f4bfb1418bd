/*
 * Holds one lecture's seven JSON fields, all nullable and defaulting to null, with a
 * Moshi-generated adapter.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LectureTutorialDto(
  val id: Long? = null,
  val title: String? = null,
  val description: String? = null,
  val videoUrl: String? = null,
  val duration: Double? = null,
  val orderNumber: Int? = null,
  val isPreview: Boolean? = null
)
