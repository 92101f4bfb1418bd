/*
 * Holds optional token, type, expiry, session and user values, each nullable and defaulting to
 * null when not supplied.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResultDto(
  val accessToken: String? = null,
  val refreshToken: String? = null,
  val twoFaToken: String? = null,
  val type: String? = null,
  val expiresIn: Long? = null,
  val sessionId: String? = null,
  val user: UserDto? = null,
)
