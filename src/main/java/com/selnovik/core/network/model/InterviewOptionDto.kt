/*
 * One option read from JSON: optional id, label, text and correctness flag, each null by default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InterviewOptionDto(
    val id: Long? = null,
    val label: String? = null,
    val text: String? = null,
    val isCorrect: Boolean? = null
)
