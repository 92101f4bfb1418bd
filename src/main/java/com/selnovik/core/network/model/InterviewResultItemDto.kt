/*
 * Holds one answered question from an interview result; every field is nullable and defaults to
 * null, so absent keys read as null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewResultItemDto(
    val questionId: Long? = null,
    val question: String? = null,
    val options: List<InterviewOptionDto>? = null,
    val selectedOptionIds: List<Long>? = null,
    val correctOptionIds: List<Long>? = null,
    val correct: Boolean? = null,
    val explanation: String? = null,
)
