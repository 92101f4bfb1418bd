package com.selnovik.feature.courses.model

/** A page of [CourseSummary] items plus a `hasMore` flag. */
data class CoursePage(
    val items: List<CourseSummary>,
    val pageNumber: Int,
    val hasMore: Boolean,
)
