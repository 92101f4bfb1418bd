/*
 * Holds optional JSON fields about interview availability; each is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewAvailabilityDto(
    val plan: String? = null,
    val freeRemaining: Int? = null,
    val dailyRemaining: Int? = null,
    val expiresAt: String? = null,
    val annualExpired: Boolean? = null,
)
