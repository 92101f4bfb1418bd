/*
 * Sign-up request body; its two trailing nullable fields default to null, and its JSON adapter
 * tracks their absence with a bit mask.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpRequest(
    val firstName: String,
    val lastName: String,
    val username: String,
    val email: String,
    val phone: String,
    val password: String,
    val confirmPassword: String,
    val referralCode: String? = null,
    val turnstileToken: String? = null
)
