/*
 * Holds required user and post ids plus optional progress and bookmark values.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArticleReadRequestDto(
  val userId: Long,
  val postId: Long,
  val progress: Int? = null,
  val bookmark: Boolean? = null,
)
