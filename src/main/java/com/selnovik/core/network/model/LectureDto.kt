/*
 * Serializable lecture record whose fields are all nullable and default to null, so absent
 * properties simply stay null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LectureDto(
    val id: Long? = null,
    val title: String? = null,
    val description: String? = null,
    val videoUrl: String? = null,
    val duration: Double? = null,
    val orderNumber: Int? = null,
    val isPreview: Boolean? = null
)
