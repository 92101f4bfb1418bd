/*
 * A lightweight lecture entry whose duration is in whole minutes, with a preview flag.
 */
package com.selnovik.feature.courses.model

data class CourseLecture(
    val id: Long,
    val title: String,
    val durationMinutes: Int,
    val isPreview: Boolean,
)
