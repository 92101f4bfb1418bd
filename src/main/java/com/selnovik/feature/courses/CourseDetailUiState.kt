/*
 * Immutable state for a course detail view, which starts loading with no course, signed out, with
 * no error and with payments enabled.
 */
package com.selnovik.feature.courses

import com.selnovik.feature.courses.model.CourseDetail

data class CourseDetailUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val course: CourseDetail? = null,
    val isAuthenticated: Boolean = false,
    val isTrialLoading: Boolean = false,
    val isCheckoutLoading: Boolean = false,
    val errorMessage: String? = null,
    val paymentsEnabled: Boolean = true
)
