/*
 * Describes one lecture entry with its order number, unlocked and completed flags, length in
 * seconds, and its topic's id and title.
 */
package com.selnovik.feature.courses.model

data class PlayListLecture(
    val id: Long,
    val title: String,
    val durationSeconds: Int,
    val orderNumber: Int,
    val isUnlocked: Boolean,
    val isCompleted: Boolean,
    val topicId: Long,
    val topicTitle: String,
)
