/*
 * Holds one saved interview question with its correctness, explanation and display labels, plus
 * answer options that default to an empty list.
 */
package com.selnovik.feature.home.interview

data class InterviewSavedQuestion(
    val quizId: Long,
    val question: String,
    val explanation: String,
    val correct: Boolean,
    val topicLabel: String,
    val level: String,
    val whenLabel: String,
    val options: List<InterviewOutcomeOption> = emptyList()
)
