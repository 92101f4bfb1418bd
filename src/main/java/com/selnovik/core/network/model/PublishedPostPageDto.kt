/*
 * Wraps one page of published posts; missing keys decode to zero counts and an empty list.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishedPostPageDto(
    val pageNumber: Int = 0,
    val pageSize: Int = 0,
    val totalPages: Long = 0L,
    val totalElements: Long = 0L,
    val data: List<PublishedPostDto> = emptyList(),
)
