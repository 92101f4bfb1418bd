/*
 * Reads a user's study diary, with every call keyed by a userId query parameter. Streak and study
 * time come back as single DTOs. Daily and weekly logs come back as lists over an optional
 * start-to-end range.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.DailyLectureLogDto
import com.selnovik.core.network.model.StreakDto
import com.selnovik.core.network.model.StudyTimeDto
import com.selnovik.core.network.model.WeeklyStudyLogDto
import retrofit2.http.GET
import retrofit2.http.Query

interface StudyDiaryApi {

    @GET("study-diary/streak")
    suspend fun getStreak(@Query("userId") userId: Long): ApiResponse<StreakDto>

    /**
     * start and end are sent as plain strings with no formatting here, so the caller supplies the
     * exact format; null leaves that bound out of the query.
     */
    @GET("study-diary/daily")
    suspend fun getDailyLog(
        @Query("userId") userId: Long,
        @Query("start")  start:  String? = null,
        @Query("end")    end:    String? = null
    ): ApiResponse<List<DailyLectureLogDto>>

    @GET("study-diary/weekly")
    suspend fun getWeeklyLog(
        @Query("userId") userId: Long,
        @Query("start")  start:  String? = null,
        @Query("end")    end:    String? = null
    ): ApiResponse<List<WeeklyStudyLogDto>>

    @GET("study-diary/study-time")
    suspend fun getStudyTime(@Query("userId") userId: Long): ApiResponse<StudyTimeDto>
}
