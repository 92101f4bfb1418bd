/*
 * Holds one graded quiz answer: whether it was correct, whether the quiz is passed, an optional
 * explanation, and the correct and selected option ids.
 */
package com.selnovik.feature.courses.model

data class QuizSubmitResult(
    val quizId: Long,
    val question: String,
    val correct: Boolean,
    val passed: Boolean,
    val explanation: String?,
    val correctOptionIds: List<Long>,
    val selectedOptionIds: List<Long>
)
