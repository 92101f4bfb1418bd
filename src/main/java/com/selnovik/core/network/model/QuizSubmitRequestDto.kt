package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Holds a user id and per-quiz option selections; both fields are required.
 */
@JsonClass(generateAdapter = true)
data class QuizSubmitRequestDto(
    val userId: Long,
    val selectedOptions: List<QuizSelectedOptionDto>
)
