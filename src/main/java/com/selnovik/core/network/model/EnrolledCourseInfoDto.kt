/*
 * Course summary nested in an enrollment record; all properties are nullable, defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnrolledCourseInfoDto(
    val id: Long? = null,
    val title: String? = null,
    val slug: String? = null,
    val thumbnailUrl: String? = null,
)
