/*
 * Declares the Retrofit endpoints for interview practice. They cover availability, metadata, hub
 * stats and paged history, saving and removing questions, starting, submitting and reading
 * attempts, and a checkout that returns the same response type as order checkout. Every call is a
 * suspend function, so it must be called from a coroutine. Most calls return the parsed
 * ApiResponse envelope. The save and unsave calls return the raw Retrofit Response instead.
 * Attempts are addressed by a String id and saved questions by a Long quizId.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewAttemptDto
import com.selnovik.core.network.model.InterviewAvailabilityDto
import com.selnovik.core.network.model.InterviewBulkSaveRequestDto
import com.selnovik.core.network.model.InterviewBulkSaveResponseDto
import com.selnovik.core.network.model.InterviewCheckoutRequestDto
import com.selnovik.core.network.model.InterviewHistoryPageDto
import com.selnovik.core.network.model.InterviewHubStatsDto
import com.selnovik.core.network.model.InterviewMetadataDto
import com.selnovik.core.network.model.InterviewResultDto
import com.selnovik.core.network.model.InterviewSaveQuestionRequestDto
import com.selnovik.core.network.model.InterviewSavedPageDto
import com.selnovik.core.network.model.InterviewSavedQuizIdsDto
import com.selnovik.core.network.model.InterviewStartRequestDto
import com.selnovik.core.network.model.InterviewSubmitRequestDto
import com.selnovik.core.network.model.OrderCheckoutResponseDto
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface InterviewPracticeApi {

    @GET("interview-practice/availability")
    suspend fun getAvailability(): ApiResponse<InterviewAvailabilityDto>

    /**
     * Kotlin applies the language default at the call site, so callers that omit it send
     * language=vi.
     */
    @GET("interview-practice/metadata")
    suspend fun getMetadata(@Query("language") language: String = "vi"): ApiResponse<InterviewMetadataDto>

    @GET("interview-practice/hub-stats")
    suspend fun getHubStats(): ApiResponse<InterviewHubStatsDto>

    /**
     * History is requested by page index and size; with no arguments the first page of 8 entries
     * is asked for.
     */
    @GET("interview-practice/history")
    suspend fun getHistory(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 8,
    ): ApiResponse<InterviewHistoryPageDto>

    @GET("interview-practice/saved-questions/quiz-ids")
    suspend fun getSavedQuizIds(): ApiResponse<InterviewSavedQuizIdsDto>

    @GET("interview-practice/saved-questions")
    suspend fun getSavedQuestions(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20,
    ): ApiResponse<InterviewSavedPageDto>

    @POST("interview-practice/saved-questions/bulk")
    suspend fun bulkSaveQuestions(@Body body: InterviewBulkSaveRequestDto): ApiResponse<InterviewBulkSaveResponseDto>

    /**
     * Because this returns Response<ResponseBody> rather than a parsed type, Retrofit does not
     * throw on a non-2xx status here; the caller must check isSuccessful and close the body.
     */
    @POST("interview-practice/saved-questions")
    suspend fun saveQuestion(
        @Body body: InterviewSaveQuestionRequestDto,
    ): Response<ResponseBody>

    @DELETE("interview-practice/saved-questions/{quizId}")
    suspend fun unsaveQuestion(@retrofit2.http.Path("quizId") quizId: Long): Response<ResponseBody>

    @POST("interview-practice/attempts")
    suspend fun startAttempt(@Body body: InterviewStartRequestDto): ApiResponse<InterviewAttemptDto>

    /**
     * Submits answers for the attempt named in the path; getResult reads that same attempt's
     * result later by the same id.
     */
    @POST("interview-practice/attempts/{attemptId}/submit")
    suspend fun submitAttempt(
        @retrofit2.http.Path("attemptId") attemptId: String,
        @Body body: InterviewSubmitRequestDto,
    ): ApiResponse<InterviewResultDto>

    @GET("interview-practice/attempts/{attemptId}/result")
    suspend fun getResult(@retrofit2.http.Path("attemptId") attemptId: String): ApiResponse<InterviewResultDto>

    @POST("interview-practice/checkout")
    suspend fun checkout(@Body body: InterviewCheckoutRequestDto): ApiResponse<OrderCheckoutResponseDto>
}
