/*
 * Groups streak lengths, per-day completion flags and average study figures.
 */
package com.selnovik.feature.home.model

data class StudyStreak(
    val current: Int,
    val longest: Int,
    val weekCompleted: List<Boolean>,
    val avgMinutes: Int,
    val avgLectures: Double,
    val weeklyLectures: Int
)
