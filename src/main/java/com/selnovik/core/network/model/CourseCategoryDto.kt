/*
 * All three fields default to null, so any of them may be absent from the JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CourseCategoryDto(
    val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
)
