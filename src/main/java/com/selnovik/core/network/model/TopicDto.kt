/*
 * Kotlin model for a JSON topic object, where every field is optional and defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicDto(
    val id: Long?             = null,
    val title: String?        = null,
    val orderNumber: Int?     = null,
    val lectures: List<LectureDto>? = null
)
