/*
 * Immutable profile record; email, phone, avatarUrl and refCode are nullable.
 */
package com.selnovik.feature.profile.model

data class UserProfile(
    val id: Long,
    val fullName: String,
    val username: String,
    val email: String?,
    val phone: String?,
    val avatarUrl: String?,
    val refCode: String?
)
