/*
 * Carries one published post decoded from JSON; every field is nullable and defaults to null, so
 * missing keys decode to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi builds the adapter for this class at compile time rather than through reflection.
 */
@JsonClass(generateAdapter = true)
data class PublishedPostDto(
    val postId: Long? = null,
    val postTitle: String? = null,
    val postSlug: String? = null,
    val thumbnailUrl: String? = null,
    val publishedAt: String? = null,
    val categoryName: String? = null,
    val username: String? = null,
    val seoDescription: String? = null,
    val progress: Int? = null,
    val rowIndex: Int? = null,
    val viewCount: Int? = null,
)
