/*
 * Immutable state of the settings screen: it starts loading with default settings and carries
 * one-shot save and error messages.
 */
package com.selnovik.feature.profile

import com.selnovik.feature.profile.model.UserSettings

data class SettingsUiState(
    val isLoading: Boolean = true,
    val hasLoaded: Boolean = false,
    val settings: UserSettings = UserSettings(),
    val isSaving: Boolean = false,
    val saveMessage: String? = null,
    val errorMessage: String? = null,
)
