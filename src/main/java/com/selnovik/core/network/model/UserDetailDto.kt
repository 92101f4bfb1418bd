/*
 * Holds one user's detail record as read from or written to JSON, where every property is nullable
 * and defaults to null, so any key may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDetailDto(
    val id: Long? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val fullName: String? = null,
    val username: String? = null,
    val avatarUrl: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val status: String? = null,
    val type: String? = null,
    val twoFactorEnabled: Boolean? = null,
    val birthDate: String? = null,
    val gender: String? = null,
    val refCode: String? = null,
    val emailVerified: Boolean? = null
)
