/*
 * Best score and last-attempt text read from JSON, both optional and null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewHubStatsDto(
    val bestScore: Double? = null,
    val lastAttempt: String? = null
)
