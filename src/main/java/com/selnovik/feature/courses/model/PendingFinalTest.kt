/*
 * Pairs a final test id with the id and title of its course.
 */
package com.selnovik.feature.courses.model

data class PendingFinalTest(
    val finalTestId: Long,
    val courseId: Long,
    val courseTitle: String,
)
