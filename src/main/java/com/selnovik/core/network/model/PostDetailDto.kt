/*
 * Full post model read from JSON; every field is nullable and defaults to null, and author,
 * categories and tags hold UserDto, PostCategoryDto and PostTagDto values.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostDetailDto(
    val id: Long? = null,
    val title: String? = null,
    val slug: String? = null,
    val content: String? = null,
    val seoDescription: String? = null,
    val author: UserDto? = null,
    val thumbnailUrl: String? = null,
    val categories: List<PostCategoryDto>? = null,
    val tags: List<PostTagDto>? = null,
    val viewCount: Int? = null,
    val publishedAt: String? = null
)
