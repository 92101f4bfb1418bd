/*
 * Student summary nested in a certificate; each field defaults to null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertificateStudentDto(val id: Long? = null, val username: String? = null, val fullName: String? = null, val avatarUrl: String? = null)
