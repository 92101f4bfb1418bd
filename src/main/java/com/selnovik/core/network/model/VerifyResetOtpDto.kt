/*
 * Carries one optional resetToken string that is null when not given.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyResetOtpDto(
    val resetToken: String? = null,
)
