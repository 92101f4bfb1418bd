/*
 * Holds one final-test question set with its FinalTestQuestionDto items; every field is nullable
 * and defaults to null when its key is absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestQuestionSetDto(
    val courseId: Long? = null,
    val courseTitle: String? = null,
    val totalQuestions: Int? = null,
    val durationMinutes: Int? = null,
    val thresholdPass: Double? = null,
    val isRandom: Boolean? = null,
    val startedAt: String? = null,
    val endedAt: String? = null,
    val questions: List<FinalTestQuestionDto>? = null,
)
