/*
 * Holds the short user form, with id, username, avatar URL and two-factor flag, all optional.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDto(
    val id: Long? = null,
    val username: String? = null,
    val avatarUrl: String? = null,
    val twoFactorEnabled: Boolean? = null
)
