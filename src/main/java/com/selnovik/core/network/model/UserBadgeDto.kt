/*
 * Badge entry for a user, with an optional status and badge definition.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserBadgeDto(
    val status: String? = null,
    val badge: BadgeDefinitionDto? = null
)
