/*
 * Data model for a presence heartbeat whose peerOnline flag defaults to false.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresenceBeatDto(
    val peerOnline: Boolean = false,
)
