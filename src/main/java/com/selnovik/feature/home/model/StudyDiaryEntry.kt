/*
 * Describes one logged study session; studiedAtLabel defaults to null and startedAtMillis defaults
 * to 0.
 */
package com.selnovik.feature.home.model

data class StudyDiaryEntry(
    val courseTitle: String,
    val lectureTitle: String,
    val durationMinutes: Int,
    val completed: Boolean,
    val studiedAtLabel: String? = null,
    val startedAtMillis: Long = 0L
)
