/*
 * Holds the home screen state: loading and refresh flags, whether the user is signed in, the
 * dashboard, and a one-off error message.
 */
package com.selnovik.feature.home

import com.selnovik.feature.home.model.HomeDashboard

data class HomeUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isAuthenticated: Boolean = false,
    val dashboard: HomeDashboard? = null,
    val errorMessage: String? = null,
)
