/*
 * Moshi-serialised request body carrying username and password as plain strings.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignInRequest(
    val username: String,
    val password: String
)
