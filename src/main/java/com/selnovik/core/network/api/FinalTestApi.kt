/*
 * Retrofit endpoints for final tests: list the pending ones, fetch one test's question set by id,
 * and submit answers to get a result DTO back.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.FinalTestQuestionSetDto
import com.selnovik.core.network.model.FinalTestSubmitRequestDto
import com.selnovik.core.network.model.FinalTestSubmitResultDto
import com.selnovik.core.network.model.FinalTestTodoDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FinalTestApi {
    @GET("final-tests/pending")
    suspend fun getPendingTests(): ApiResponse<List<FinalTestTodoDto>>

    @GET("final-tests/{finalTestId}/questions")
    suspend fun getQuestions(@Path("finalTestId") finalTestId: Long): ApiResponse<FinalTestQuestionSetDto>

    /**
     * The finalTestId used for getQuestions fills the path here as well, and the answers travel as
     * the JSON body.
     */
    @POST("final-tests/{finalTestId}/submit")
    suspend fun submitTest(
        @Path("finalTestId") finalTestId: Long,
        @Body body: FinalTestSubmitRequestDto,
    ): ApiResponse<FinalTestSubmitResultDto>
}
