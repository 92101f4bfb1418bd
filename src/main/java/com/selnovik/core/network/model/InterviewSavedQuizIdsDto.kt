/*
 * Holds an optional list of quiz ids, null when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewSavedQuizIdsDto(
    val quizIds: List<Long>? = null,
)
