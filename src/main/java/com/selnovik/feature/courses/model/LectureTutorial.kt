/*
 * Describes one lecture's video by title, optional description, URL and length in seconds.
 */
package com.selnovik.feature.courses.model

data class LectureTutorial(
    val lectureId: Long,
    val title: String,
    val description: String?,
    val videoUrl: String,
    val durationSeconds: Int,
)
