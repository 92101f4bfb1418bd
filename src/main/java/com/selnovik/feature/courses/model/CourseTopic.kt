/*
 * Groups a topic's lectures, in list order, under one id and title.
 */
package com.selnovik.feature.courses.model

data class CourseTopic(
    val id: Long,
    val title: String,
    val lectures: List<CourseLecture>,
)
