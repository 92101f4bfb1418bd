/*
 * Immutable JSON payload for streak stats; every field is nullable and defaults to null when the
 * key is absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreakDto(
    val currentStreak: Int? = null,
    val longestStreak: Int? = null,
    val weeklyStatus: List<DailyCheckInDto>? = null,
    val avgMinutesPerSession: Double? = null,
    val avgLecturesPerSession: Double? = null,
    val totalWeeklyLectures: Int? = null
)
