/*
 * Interview setup data read from JSON: three lists of InterviewChoiceDto plus four integer values,
 * each optional and null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewMetadataDto(
    val topics: List<InterviewChoiceDto>? = null,
    val levels: List<InterviewChoiceDto>? = null,
    val difficulties: List<InterviewChoiceDto>? = null,
    val maxTopics: Int? = null,
    val freeQuestionCount: Int? = null,
    val paidQuestionCount: Int? = null,
    val defaultDurationMinutes: Int? = null
)
