/*
 * Loads a lecture's quizzes as a list and submits answers in one request body, getting back a list
 * of QuizResultDto wrapped in ApiResponse.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.QuizDto
import com.selnovik.core.network.model.QuizResultDto
import com.selnovik.core.network.model.QuizSubmitRequestDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface QuizApi {
    @GET("quizzes/lecture/{lectureId}")
    suspend fun getQuizzesByLecture(
        @Path("lectureId") lectureId: Long
    ): ApiResponse<List<QuizDto>>

    @POST("quizzes/submit")
    suspend fun submitQuiz(
        @Body body: QuizSubmitRequestDto
    ): ApiResponse<List<QuizResultDto>>
}
