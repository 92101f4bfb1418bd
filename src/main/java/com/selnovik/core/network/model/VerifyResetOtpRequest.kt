/*
 * Request body holding two required strings, email and otp, neither of which may be null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyResetOtpRequest(
    val email: String,
    val otp: String,
)
