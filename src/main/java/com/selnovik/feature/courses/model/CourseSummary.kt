package com.selnovik.feature.courses.model

/** UI view of a course in a course list, with a preformatted `displayPrice`. */
data class CourseSummary(
    val courseId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val summary: String?,
    val displayPrice: String,
    val isFree: Boolean,
    val allowFreeTrial: Boolean,
    val totalEnrolled: Int,
    val categoryName: String?,
)
