/*
 * Bundles one course's topics and lectures with a session id, an enrollment status and a source
 * code, plus the last lecture id, which may be null, and a last position in whole seconds.
 */
package com.selnovik.feature.courses.model

data class VideoPlayList(
    val courseId: Long,
    val title: String,
    val slug: String?,
    val sessionId: String,
    val enrollmentStatus: String?,
    val sourceCode: String?,
    val lastLectureId: Long?,
    val lastPositionSeconds: Int,
    val topics: List<PlayListTopic>,
    val lectures: List<PlayListLecture>
)
