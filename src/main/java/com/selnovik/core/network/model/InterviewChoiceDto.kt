/*
 * Every field is nullable and defaults to null, and subgroups nests further instances of the same
 * type into a tree.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InterviewChoiceDto(
  public val slug: String? = null,
  public val name: String? = null,
  public val questionCount: Long? = null,
  public val code: String? = null,
  public val subgroups: List<InterviewChoiceDto>? = null,
)
