/*
 * Groups lecture entries under one topic that has its own id, title and order number.
 */
package com.selnovik.feature.courses.model

data class PlayListTopic(
    val id: Long,
    val title: String,
    val orderNumber: Int,
    val lectures: List<PlayListLecture>,
)
