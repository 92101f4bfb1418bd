/*
 * Pairs an enrollment id with its course's display fields and the learner's progress and
 * completion state.
 */
package com.selnovik.feature.courses.model

data class EnrolledCourse(
    val enrollmentId: Long,
    val courseId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val progressPercent: Int,
    val completed: Boolean,
)
