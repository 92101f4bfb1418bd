/*
 * Immutable snapshot of the enrolled-courses screen; it keeps the full course list and derives the
 * shown subset from the chosen status filter on each read.
 */
package com.selnovik.feature.courses

import com.selnovik.feature.courses.model.EnrolledCourse

data class MyCoursesUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isAuthenticated: Boolean = false,
    val courses: List<EnrolledCourse> = emptyList(),
    val errorMessage: String? = null,
    val statusFilter: MyCoursesStatusFilter = MyCoursesStatusFilter.All,
) {
    /** The courses the status filter lets through: not completed (InProgress) or completed. */
    val visibleCourses: List<EnrolledCourse>
        get() = when (statusFilter) {
            // All passes the stored list through as is, without copying.
            MyCoursesStatusFilter.All -> courses
            MyCoursesStatusFilter.InProgress -> courses.filter { !it.completed }
            MyCoursesStatusFilter.Completed -> courses.filter { it.completed }
        }
}
