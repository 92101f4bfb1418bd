/*
 * Holds one enrollment record read from or written to JSON; every property is nullable and
 * defaults to null, so any key may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnrolledCourseDto(
    val enrollmentId: Long? = null,
    val student: EnrolledStudentDto? = null,
    val course: EnrolledCourseInfoDto? = null,
    val status: String? = null,
    val studyProgress: Double? = null,
    val lecturesPerCourse: String? = null,
    val completed: Boolean? = null,
    val enrolledAt: String? = null,
    val completedAt: String? = null,
)
