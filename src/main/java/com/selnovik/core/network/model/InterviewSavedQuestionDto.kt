/*
 * One saved interview question; every property is nullable and defaults to null, so any JSON key
 * may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSavedQuestionDto(
    val quizId: Long? = null,
    val savedAt: String? = null,
    val topicLabel: String? = null,
    val level: String? = null,
    val wasCorrect: Boolean? = null,
    val snapshot: InterviewSavedSnapshotDto? = null
)
