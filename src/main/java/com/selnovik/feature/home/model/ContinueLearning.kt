/*
 * Describes one enrollment's course and its progress percentage, with an optional thumbnail URL.
 */
package com.selnovik.feature.home.model

data class ContinueLearning(
    val enrollmentId: Long,
    val courseId: Long,
    val courseTitle: String,
    val thumbnailUrl: String?,
    val progressPercent: Int,
)
