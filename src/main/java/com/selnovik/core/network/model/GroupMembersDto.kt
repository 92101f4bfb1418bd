/*
 * Group details with nullable fields defaulting to null, except openJoin, which defaults to false.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupMembersDto(
    val ownerId: Long? = null,
    val name: String? = null,
    val avatarUrl: String? = null,
    val members: List<PersonDto>? = null,
    val openJoin: Boolean = false,
)
