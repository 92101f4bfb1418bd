/*
 * Holds a saved question with its options, chosen and correct option ids, explanation and
 * correctness flag, each nullable.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSavedSnapshotDto(
    val question: String? = null,
    val options: List<InterviewOptionDto>? = null,
    val selectedOptionIds: List<Long>? = null,
    val correctOptionIds: List<Long>? = null,
    val explanation: String? = null,
    val correct: Boolean? = null,
)
