/*
 * Pairs a quiz id with the chosen option ids, both required.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizSelectedOptionDto(
    val quizId: Long,
    val selectedOptionIds: List<Long>,
)
