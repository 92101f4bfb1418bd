package com.selnovik.feature.profile

// A labelled toggle row: its text, current state and the callback for state changes.
private data class SettingsRow(
    val label: String,
    val checked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
)
