/*
 * Retrofit endpoints for the course catalogue: a paged, filterable list of published courses,
 * lookup by slug, and a course's video playlist for one student.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.CourseDto
import com.selnovik.core.network.model.CoursePageDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CourseApi {
    /**
     * By default this asks for page 0 of size 20, sorted by createdAt:desc. Retrofit drops any
     * query whose value is null, so unset filters are left out of the URL.
     */
    @GET("courses/publish-list")
    suspend fun getPublishedCourses(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
        @Query("sort") sort: String = "createdAt:desc",
        @Query("search") search: String? = null,
        @Query("courseType") courseType: String? = null,
        @Query("courseLanguage") courseLanguage: String? = null,
    ): ApiResponse<CoursePageDto>

    /**
     * The slug is encoded as one path segment, so a slash inside it becomes %2F.
     */
    @GET("courses/slug/{slug}")
    suspend fun getCourseBySlug(@Path("slug") slug: String): ApiResponse<CourseDto>

    @GET("courses/{courseId}/video-play-list")
    suspend fun getVideoPlayList(
        @Path("courseId") courseId: Long,
        @Query("studentId") studentId: Long,
    ): ApiResponse<CourseDto>
}
