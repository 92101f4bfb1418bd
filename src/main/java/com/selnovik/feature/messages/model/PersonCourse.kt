/*
 * Holds a course title, an optional thumbnail URL and a progress percent that defaults to 100 and
 * is not range-checked.
 */
package com.selnovik.feature.messages.model

data class PersonCourse(
    val title: String,
    val thumbnailUrl: String? = null,
    val progressPercent: Int = 100
)
