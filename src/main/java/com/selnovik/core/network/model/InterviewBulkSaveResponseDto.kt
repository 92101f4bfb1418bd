/*
 * Holds counts and a list of quiz ids from JSON; each is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewBulkSaveResponseDto(
    val savedCount: Int? = null,
    val alreadySavedCount: Int? = null,
    val quizIds: List<Long>? = null,
)
