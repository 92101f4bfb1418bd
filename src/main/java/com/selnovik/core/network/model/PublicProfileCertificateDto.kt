/*
 * Four optional fields, an id and three strings, each null when missing.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicProfileCertificateDto(
    val id: Long? = null,
    val courseTitle: String? = null,
    val certCode: String? = null,
    val issuedAt: String? = null,
)
