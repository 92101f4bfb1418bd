package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Add members request for groups
 */
@JsonClass(generateAdapter = true)
data class AddGroupMembersRequest(
    val memberIds: List<Long>
)
