/*
 * Holds one day's check-in date and completion flag, both optional.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DailyCheckInDto(
    val date: String? = null,
    val completed: Boolean? = null
)
