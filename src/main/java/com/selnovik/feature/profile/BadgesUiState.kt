/*
 * Badges screen state, starting as loading with no badges and no error.
 */
package com.selnovik.feature.profile

import com.selnovik.feature.profile.model.UserBadge

data class BadgesUiState(
    val isLoading: Boolean = true,
    val badges: List<UserBadge> = emptyList(),
    val errorMessage: String? = null
)
