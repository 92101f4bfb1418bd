/*
 * Holds a badge's code, name and description, each null when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BadgeDefinitionDto(
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
)
