/*
 * Holds the token pair and optional identifiers of a signed-in user.
 */
package com.selnovik.core.auth.model

data class UserSession(
    val accessToken: String,
    val refreshToken: String,
    val authSessionId: String?,
    val userId: Long?,
    val username: String?,
)
