/*
 * Holds the outcome of a final-test submission; every field is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestSubmitResultDto(
    val courseId: Long? = null,
    val correctAnswers: Int? = null,
    val totalQuestions: Int? = null,
    val scorePercent: Double? = null,
    val passThresholdPercent: Int? = null,
    val passed: Boolean? = null,
)
