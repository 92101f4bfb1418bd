/*
 * Maps a course type filter to its API value; All sends no value, so it returns null.
 */
package com.selnovik.feature.courses.model

fun courseTypeFilterApiValue(filter: CourseTypeFilter): String? = when (filter) {
    CourseTypeFilter.All -> null
    CourseTypeFilter.Free -> "FREE"
    CourseTypeFilter.Paid -> "PAID"
}
