/*
 * Carries the chosen topics, level, difficulty and criteria label to start an interview; the other
 * fields have defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewStartRequestDto(
    val topics: List<String>,
    val level: String,
    val difficulty: String,
    val criteriaLabel: String,
    val language: String = "vi",
    val excludeAnsweredCorrect: Boolean = false,
    val subgroups: List<String>? = null,
)
