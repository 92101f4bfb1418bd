/*
 * Course record with an optional id and title, each defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestCourseDto(
    val id: Long? = null,
    val title: String? = null,
)
