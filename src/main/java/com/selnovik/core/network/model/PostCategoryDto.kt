/*
 * Category model whose id, name and slug all default to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCategoryDto(
    val id: Long? = null,
    val name: String? = null,
    val slug: String? = null
)
