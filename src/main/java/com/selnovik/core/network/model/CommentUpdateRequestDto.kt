/*
 * Request body carrying a comment id, a user id and new content, all required.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentUpdateRequestDto(
    val commentId: Long,
    val userId: Long,
    val content: String,
)
