/*
 * One page of interview history items; data defaults to an empty list.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewHistoryPageDto(
    val data: List<InterviewHistoryItemDto> = emptyList(),
)
