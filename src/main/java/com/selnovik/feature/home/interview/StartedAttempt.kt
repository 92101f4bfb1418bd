/*
 * Holds a started interview attempt: its id, title, duration in minutes and questions.
 */
package com.selnovik.feature.home.interview

data class StartedAttempt(
    val attemptId: String,
    val title: String,
    val durationMinutes: Int,
    val questions: List<InterviewQuestion>,
)
