/*
 * Pairs a final test id with the title of its course.
 */
package com.selnovik.feature.home.model

data class PendingTest(
    val finalTestId: Long,
    val courseTitle: String,
)
