/*
 * Holds one user's identity and friendship status for lists of people.
 */
package com.selnovik.feature.messages.model

/**
 * friendStatus is "NONE" when no value is given.
 */
data class ChatPerson(
    val id: Long,
    val name: String,
    val username: String,
    val avatarUrl: String?,
    val friendStatus: String = "NONE"
)
