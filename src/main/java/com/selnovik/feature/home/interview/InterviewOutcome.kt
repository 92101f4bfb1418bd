/*
 * A scored attempt: id, percent, correct and total counts, per-question items.
 */
package com.selnovik.feature.home.interview

data class InterviewOutcome(
    val attemptId: String,
    val percent: Int,
    val correctCount: Int,
    val totalQuestions: Int,
    val items: List<InterviewOutcomeItem>,
)
