package com.selnovik.feature.messages.data

/**
 * Headers are a map, so a repeated header name keeps one value.
 */
internal data class StompFrame(
    val command: String,
    val headers: Map<String, String>,
    val body: String,
)
