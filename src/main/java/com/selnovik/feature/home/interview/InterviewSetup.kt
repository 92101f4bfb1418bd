/*
 * Bundles interview configuration data: selectable topics, levels and difficulties, limits, past
 * history, plan status and whether starting is allowed.
 */
package com.selnovik.feature.home.interview

/**
 * canStart is stored as given, not computed here from attemptsLeft, paid or annualExpired.
 */
data class InterviewSetup(
    val topics: List<InterviewChoice>,
    val levels: List<InterviewChoice>,
    val difficulties: List<InterviewChoice>,
    val maxTopics: Int,
    val questionCount: Int,
    val durationMinutes: Int,
    val attemptsLeft: Int?,
    val bestScore: Int?,
    val lastAttemptLabel: String?,
    val history: List<InterviewHistoryRow>,
    val plan: String,
    val paid: Boolean,
    val annualExpired: Boolean,
    val canStart: Boolean,
    val statusMessage: String?
)
