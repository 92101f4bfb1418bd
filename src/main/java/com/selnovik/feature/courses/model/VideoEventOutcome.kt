/*
 * Holds the result of a video event as a next action string and a final test id, either of which
 * may be null.
 */
package com.selnovik.feature.courses.model

data class VideoEventOutcome(
    val nextAction: String?,
    val finalTestId: Long?
)
