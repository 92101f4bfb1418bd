/*
 * Holds the study totals for one week, identified by weekOfYear together with year.
 */
package com.selnovik.feature.home.model

data class WeeklyStudySummary(
    val weekOfYear: Int,
    val year: Int,
    val totalMinutes: Int,
    val lecturesWatched: Int,
    val quizzesCompleted: Int
)
