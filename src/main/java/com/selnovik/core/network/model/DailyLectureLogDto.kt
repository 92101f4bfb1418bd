/*
 * Carries one lecture log entry parsed from JSON; every property is nullable with a null default,
 * so any key may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyLectureLogDto(
    val courseId: Long? = null,

    val courseTitle: String? = null,

    val lectureId: Long? = null,

    val title: String? = null,

    val startTime: String? = null,

    val durationMinutes: Long? = null,

    val completed: Boolean? = null,

    val quizCompleted: Boolean? = null
)
