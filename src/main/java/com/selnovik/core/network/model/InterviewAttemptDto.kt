/*
 * Holds an attempt id, its config and its questions; each field is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewAttemptDto(
  val attemptId: String? = null,
  val config: InterviewConfigDto? = null,
  val questions: List<InterviewQuestionDto>? = null
)
