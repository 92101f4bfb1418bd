/*
 * Carries the chosen option ids for one quiz inside a final-test submission.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestSelectedOptionDto(
    val quizId: Long,
    val selectedOptionIds: List<Long>,
)
