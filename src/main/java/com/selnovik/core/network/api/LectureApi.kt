/*
 * Fetches a lecture's tutorial and posts video playback events, each sending the caller's session
 * id in an X-Session-Id header.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.LectureTutorialDto
import com.selnovik.core.network.model.VideoEventRequestDto
import com.selnovik.core.network.model.VideoEventResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface LectureApi {

    /**
     * When sessionId is null, Retrofit leaves the X-Session-Id header out of the request instead
     * of sending an empty value.
     */
    @GET("lectures/{lectureId}/tutorials")
    suspend fun getLectureTutorial(
        @Path("lectureId") lectureId: Long,
        @Header("X-Session-Id") sessionId: String?
    ): ApiResponse<LectureTutorialDto>

    @POST("lectures/video-event")
    suspend fun postVideoEvent(
        @Header("X-Session-Id") sessionId: String?,
        @Body body: VideoEventRequestDto
    ): ApiResponse<VideoEventResponseDto>
}
