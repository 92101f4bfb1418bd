/*
 * Network model of one quiz question, where every property is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizDto(
    val id: Long? = null,
    val lectureId: Long? = null,
    val question: String? = null,
    val explanation: String? = null,
    val options: List<QuizOptionDto>? = null,
    val multipleCorrectAnswers: Boolean? = null,
)
