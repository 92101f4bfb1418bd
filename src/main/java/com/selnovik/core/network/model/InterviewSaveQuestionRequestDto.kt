/*
 * Request body naming the attempt and quiz; both fields are required and have no defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSaveQuestionRequestDto(
    val attemptId: String,
    val quizId: Long,
)
