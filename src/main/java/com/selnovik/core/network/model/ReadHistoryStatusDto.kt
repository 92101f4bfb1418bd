package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Both fields default to null, so either may be absent from JSON.
 */
@JsonClass(generateAdapter = true)
data class ReadHistoryStatusDto(
    val bookmark: Boolean? = null,
    val progress: Int? = null
)
