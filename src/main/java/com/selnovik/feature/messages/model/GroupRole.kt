/*
 * Holds a group's openJoin, owner and chatLocked flags and an optional avatar URL that defaults to
 * null.
 */
package com.selnovik.feature.messages.model

data class GroupRole(
    val openJoin: Boolean,
    val owner: Boolean,
    val chatLocked: Boolean,
    val avatarUrl: String? = null
)
