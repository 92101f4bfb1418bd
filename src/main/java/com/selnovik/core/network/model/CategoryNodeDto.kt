/*
 * Holds one category tree node: its fields and nested child nodes, all optional.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryNodeDto(
    val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
    val type: String? = null,
    val children: List<CategoryNodeDto>? = null,
)
