/*
 * Immutable certificate record; the issue time stays a raw string, not a parsed date.
 */
package com.selnovik.feature.profile.model

data class UserCertificate(
    val id: Long,
    val studentName: String,
    val courseTitle: String,
    val certCode: String,
    val certUrl: String,
    val issuedAt: String
)
