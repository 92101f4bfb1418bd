/*
 * Carries an optional url and filename, each defaulting to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResourceUploadDto(
    val url: String? = null,
    val filename: String? = null
)
