/*
 * Optional label, duration in minutes and question total, each defaulting to null when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InterviewConfigDto(
  public val label: String? = null,
  public val durationMinutes: Int? = null,
  public val totalQuestions: Int? = null,
)
