/*
 * Holds an interview score summary and per-question result items; all fields are nullable,
 * defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewResultDto(
  val correctCount: Int? = null,
  val totalQuestions: Int? = null,
  val correctPercent: Double? = null,
  val items: List<InterviewResultItemDto>? = null
)
