/*
 * Holds a required attemptId and a wrongOnly flag that defaults to true.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewBulkSaveRequestDto(
    val attemptId: String,
    val wrongOnly: Boolean = true,
)
