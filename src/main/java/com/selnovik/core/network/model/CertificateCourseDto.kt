/*
 * Course summary nested in a certificate; each field defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertificateCourseDto(val id: Long? = null, val title: String? = null, val slug: String? = null, val thumbnailUrl: String? = null)
