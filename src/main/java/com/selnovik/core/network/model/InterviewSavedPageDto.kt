/*
 * Holds one page of saved interview questions plus a total count; either may be absent from the
 * JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSavedPageDto(
    val totalElements: Long? = null,
    val data: List<InterviewSavedQuestionDto> = emptyList()
)
