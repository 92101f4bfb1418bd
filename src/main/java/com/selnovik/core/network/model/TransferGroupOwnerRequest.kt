/*
 * Request body that carries the single required userId.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransferGroupOwnerRequest(
    val userId: Long
)
