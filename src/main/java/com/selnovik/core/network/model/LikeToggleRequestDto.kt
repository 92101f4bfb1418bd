/*
 * Like-toggle request body; all three fields are required, with no defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeToggleRequestDto(
  val userId: Long,
  val objectId: Long,
  val type: String,
)
