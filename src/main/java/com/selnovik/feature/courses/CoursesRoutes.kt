/*
 * Route patterns for the courses screens, plus builders that fill in their placeholders.
 */
package com.selnovik.feature.courses

import android.net.Uri

object CoursesRoutes {
    const val HUB = "courses_hub"
    const val DETAIL = "course_detail/{slug}"
    const val PLAYER = "course_player/{courseId}?lectureId={lectureId}"
    const val PENDING_TESTS = "pending_final_tests"
    const val FINAL_TEST = "final_test/{finalTestId}"
    const val GRAPH = "courses_graph"

    /**
     * The slug is URI-encoded so that a slash or space stays inside one path segment.
     */
    fun detailRoute(slug: String) = "course_detail/${Uri.encode(slug)}"
    /**
     * A null lectureId drops the query: (5, null) gives course_player/5, while (5, 9) gives
     * course_player/5?lectureId=9.
     */
    fun playerRoute(courseId: Long, lectureId: Long? = null) =
        if (lectureId != null) "course_player/$courseId?lectureId=$lectureId" else "course_player/$courseId"
    fun finalTestRoute(finalTestId: Long) = "final_test/$finalTestId"
}
