/*
 * Bundles the streak, minute totals and daily and weekly logs; each may be null, and loadWarning
 * defaults to null.
 */
package com.selnovik.feature.home.model

data class StudyDiaryData(
    val streak: StudyStreak?,
    val todayMinutes: Int?,
    val weekMinutes: Int?,
    val dailyLogs: List<StudyDiaryEntry>?,
    val weeklyLogs: List<WeeklyStudySummary>?,
    val loadWarning: String? = null
)
