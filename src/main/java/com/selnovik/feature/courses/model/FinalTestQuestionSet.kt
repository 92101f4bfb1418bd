/*
 * Bundles a course final test's duration, pass threshold and questions; totalQuestions is a
 * separate field from the questions list.
 */
package com.selnovik.feature.courses.model

data class FinalTestQuestionSet(
    val finalTestId: Long,
    val courseId: Long,
    val courseTitle: String,
    val totalQuestions: Int,
    val durationMinutes: Int,
    val passThresholdPercent: Int,
    val questions: List<QuizQuestion>,
)
