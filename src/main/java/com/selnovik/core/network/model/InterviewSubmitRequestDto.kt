/*
 * Serializable payload of interview answers whose integrity violation count defaults to zero.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSubmitRequestDto(
    val answers: List<InterviewAnswerDto>,
    val integrityViolationCount: Int = 0
)
