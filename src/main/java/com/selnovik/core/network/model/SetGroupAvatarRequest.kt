/*
 * Request body that carries one avatar URL, which SetGroupAvatarRequestJsonAdapter reads and
 * writes as JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetGroupAvatarRequest(val avatarUrl: String)
