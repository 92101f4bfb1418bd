/*
 * Holds one page of courses for Moshi; every field defaults to zero or empty when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoursePageDto(
    val pageNumber: Int = 0,
    val pageSize: Int = 0,
    val totalPages: Long = 0L,
    val totalElements: Long=0,
    val data: List<CourseDto> = emptyList()
)
