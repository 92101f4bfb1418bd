/*
 * Request body for adding a comment to an object; parentId defaults to null when the comment is
 * not a reply.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentAddRequestDto(
    val objectId: Long,
    val objectType: String,
    val userId: Long,
    val content: String,
    val parentId: Long? = null
)
