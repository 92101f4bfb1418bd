/*
 * Holds one interview question from the network; every property is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewQuestionDto(
  val id: Long? = null,
  val question: String? = null,
  val options: List<InterviewOptionDto>? = null,
  val multipleCorrectAnswers: Boolean? = null
)
