/*
 * Bundles a course's display fields, price and trial flags, enrollment state, counts and topics
 * into one immutable value.
 */
package com.selnovik.feature.courses.model

data class CourseDetail(
    val courseId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val summary: String?,
    val description: String?,
    val displayPrice: String,
    val isFree: Boolean,
    val allowFreeTrial: Boolean,
    val allowInstallment: Boolean,
    val isEnrolled: Boolean,
    val enrollmentStatus: String?,
    val instructorName: String?,
    val totalLectures: Int,
    val durationMinutes: Int,
    val totalEnrolled: Int,
    val topics: List<CourseTopic>,
)
