/*
 * One answered question: its id and the chosen option ids.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewAnswerDto(
  val questionId: Long,
  val selectedOptionIds: List<Long>
)
