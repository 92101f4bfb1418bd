/*
 * Immutable value holding a badge's code, display name and optional description.
 */
package com.selnovik.feature.profile.model

data class UserBadge(
    val code: String,
    val name: String,
    val description: String? = null
)
