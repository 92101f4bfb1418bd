/*
 * Request body naming a group and listing its member ids.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateGroupRequest(
    val name: String,
    val memberIds: List<Long>
)
