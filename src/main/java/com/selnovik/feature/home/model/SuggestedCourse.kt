/*
 * Names a course by id and slug; thumbnail and category may be null.
 */
package com.selnovik.feature.home.model

data class SuggestedCourse(
    val courseId: Long,
    val title: String,
    val slug: String,
    val thumbnailUrl: String?,
    val categoryName: String?
)
