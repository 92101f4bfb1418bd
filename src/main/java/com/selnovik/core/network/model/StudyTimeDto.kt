/*
 * Immutable JSON payload for study-time stats, with nullable fields defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudyTimeDto(
    val todayMinutes: Int? = null,
    val todayChangePercent: Double? = null,
    val weekMinutes: Int? = null,
    val weekChangePercent: Double? = null
)
