package com.selnovik.feature.profile

import com.selnovik.feature.profile.model.UserBadge
import com.selnovik.feature.profile.model.UserProfile

// Trạng thái UI cho màn Profile.
data class ProfileUiState(
    val isAuthenticated: Boolean = false,
    val isLoading: Boolean = false,
    val profile: UserProfile? = null,
    val enrolledCourseCount: Int = 0,
    val certificateCount: Int = 0,
    val badges: List<UserBadge> = emptyList(),
    val isLoggingOut: Boolean = false,
    val errorMessage: String? = null,
)
