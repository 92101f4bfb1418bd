/*
 * Four optional fields, courseId, title, thumbnailUrl and progressPercent, each defaulting to
 * null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicProfileCourseDto(
    val courseId: Long? = null,
    val title: String? = null,
    val thumbnailUrl: String? = null,
    val progressPercent: Int? = null,
)
