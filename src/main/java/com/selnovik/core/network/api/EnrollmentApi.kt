/*
 * Retrofit endpoints that list a user's enrolled courses and start a trial enrollment. Both return
 * EnrolledCourseDto data inside the response envelope, a list for the first and a single item for
 * the second.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.EnrolledCourseDto
import com.selnovik.core.network.model.TrialEnrollRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface EnrollmentApi {
    @GET("enrollments/enrolled-courses")
    suspend fun getEnrolledCourses(@Query("userId") userId: Long): ApiResponse<List<EnrolledCourseDto>>

    /** Bắt đầu học thử (trial) cho khoá học. */
    @POST("enrollments/trial")
    suspend fun startTrial(@Body body: TrialEnrollRequestDto): ApiResponse<EnrolledCourseDto>
}
