package com.selnovik.core.auth.data

/** The install identity: the id and token issued for this install. */
data class InstallCredential(val id: Long, val token: String)
