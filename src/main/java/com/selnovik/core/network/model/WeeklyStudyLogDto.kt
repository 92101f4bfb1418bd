/*
 * Holds one week's study totals, identified by year and week number. Every field may be missing or
 * null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WeeklyStudyLogDto(
    val year: Int? = null,
    val weekOfYear: Int? = null,
    val lecturesWatched: Int? = null,
    val lecturesCompleted: Int? = null,
    val totalMinutes: Int? = null,
    val quizzesCompleted: Int? = null,
)
