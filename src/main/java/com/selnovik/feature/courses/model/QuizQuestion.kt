/*
 * Describes a question tied to a lecture, with its answer options, an optional explanation and a
 * flag for multiple correct answers.
 */
package com.selnovik.feature.courses.model

data class QuizQuestion(
    val id: Long,
    val lectureId: Long,
    val question: String,
    val explanation: String?,
    val multipleCorrectAnswers: Boolean,
    val options: List<QuizOption>,
)
