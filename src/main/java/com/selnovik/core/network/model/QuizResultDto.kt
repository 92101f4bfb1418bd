/*
 * Carries a quiz result read from JSON by QuizResultDtoJsonAdapter; every property is nullable and
 * defaults to null, so a missing key leaves null instead of failing.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizResultDto(
    val quizId: Long? = null,
    val lectureId: Long? = null,
    val question: String? = null,
    @Json(name = "correct")
    val correct: Boolean? = null,
    val passed: Boolean? = null,
    val score: Double? = null,
    val explanation: String? = null,
    val correctOptionIds: List<Long>? = null,
    val selectedOptionIds: List<Long>? = null,
)
