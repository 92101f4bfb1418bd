/*
 * Holds a reset token with a new password and its confirmation.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordRequest(
    val resetToken: String,
    val password: String,
    val confirmPassword: String
)
