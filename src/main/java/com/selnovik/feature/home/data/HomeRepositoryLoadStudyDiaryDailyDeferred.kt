package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.DailyLectureLogDto
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The result is wrapped by safeApiCaller, unlike the streak loader's raw ApiResponse.
 */
private suspend fun HomeRepository.loadStudyDiaryDailyDeferred(
    userId: Long,
    startDate: LocalDate,
    endDate: LocalDate
): AppResult<List<DailyLectureLogDto>> =
    safeApiCaller.call {
        // Both bounds are sent as ISO local dates, with a four-digit year and two-digit month and
        // day.
        studyDiaryApi.getDailyLog(
            userId = userId,
            startDate = startDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
            endDate = endDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
        )
    }
