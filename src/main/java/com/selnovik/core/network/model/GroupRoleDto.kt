/*
 * Role flags and avatar for a group, each with a default when absent from JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupRoleDto(
    val openJoin: Boolean = false,
    val owner: Boolean = false,
    val chatLocked: Boolean = false,
    val avatarUrl: String? = null
)
