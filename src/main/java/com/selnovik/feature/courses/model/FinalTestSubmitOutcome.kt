/*
 * Carries the outcome of a course's final test: correct and total counts, score, pass threshold
 * and pass flag.
 */
package com.selnovik.feature.courses.model

data class FinalTestSubmitOutcome(
    val courseId: Long,
    val correctAnswers: Int,
    val totalQuestions: Int,
    val scorePercent: Double,
    val passThresholdPercent: Int,
    val passed: Boolean,
)
