/*
 * One past interview attempt read from JSON; every property is nullable and defaults to null, so
 * any key may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewHistoryItemDto(
    val attemptId: String? = null,
    val criteriaLabel: String? = null,
    val topics: List<String>? = null,
    val level: String? = null,
    val correctCount: Int? = null,
    val totalQuestions: Int? = null,
    val completedAt: String? = null,
)
