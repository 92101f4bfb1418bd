/*
 * Response shape for a comment. Every field is nullable with a null default, so any absent JSON
 * key decodes to null, and replies nests further comments.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentDto(
    val objectId : Long? = null,
    val commentId: Long? = null,
    val userId: Long? = null,
    val commenter: UserDto? = null,
    val content: String? = null,
    val ownedByCurrentUser: Boolean? = null,
    val replies: List<CommentDto>? = null,
    val parentId: Long? = null,
    val createdAt : String? = null
)
