/*
 * Holds one final-test question: its lecture id, text, explanation, QuizOptionDto choices and a
 * multiple-answers flag. Every field is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestQuestionDto(
    val id: Long? = null,
    val lectureId: Long? = null,
    val question: String? = null,
    val explanation: String? = null,
    val options: List<QuizOptionDto>? = null,
    val multipleCorrectAnswers: Boolean? = null,
)
