/*
 * One reviewed question: optional quiz id, result, explanation, its options.
 */
package com.selnovik.feature.home.interview

data class InterviewOutcomeItem(
    val quizId: Long?,
    val question: String,
    val correct: Boolean,
    val explanation: String,
    val options: List<InterviewOutcomeOption> = emptyList(),
)
