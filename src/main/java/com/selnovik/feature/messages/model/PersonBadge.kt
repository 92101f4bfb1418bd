/*
 * Holds a badge's code and name, with an optional description that defaults to null.
 */
package com.selnovik.feature.messages.model

data class PersonBadge(
    val code: String,
    val name: String,
    val description: String? = null
)
