/*
 * Student record with an optional id and full name, both defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnrolledStudentDto(
    val id: Long? = null,
    val fullName: String? = null,
)
