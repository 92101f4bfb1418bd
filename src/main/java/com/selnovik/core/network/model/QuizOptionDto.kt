/*
 * Network model of one quiz answer option, where every property is nullable and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizOptionDto(
    val id: Long? = null,
    val label: String? = null,
    val text: String? = null,
    val isCorrect: Boolean? = null,
)
