/*
 * Certificate linking a student and course to a code, URL and issue time; all optional.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CertificateDto(val id: Long? = null, val student: CertificateStudentDto? = null, val course: CertificateCourseDto? = null, val certCode: String? = null, val certUrl: String? = null, val issuedAt: String? = null)
