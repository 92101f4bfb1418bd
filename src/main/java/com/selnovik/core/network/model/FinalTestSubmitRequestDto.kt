/*
 * Groups a course id, its question ids and the per-quiz selections into one final-test submission.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestSubmitRequestDto(
    val courseId: Long,
    val questionIds: List<Long>,
    val selectedOptions: List<FinalTestSelectedOptionDto>,
)
