/*
 * Holds a certificate's course title, with optional certCode and issuedAt strings that default to
 * null.
 */
package com.selnovik.feature.messages.model

data class PersonCertificate(
    val courseTitle: String,
    val certCode: String? = null,
    val issuedAt: String? = null
)
