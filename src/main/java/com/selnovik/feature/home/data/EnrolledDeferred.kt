package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.EnrolledCourseDto
import kotlinx.coroutines.CoroutineScope

private class EnrolledDeferred(
    private val repository: HomeRepository,
    private val userId: Long,
) {
    /**
     * Routed through safeApiCaller so a failed request returns as an AppResult, not a throw.
     */
    suspend operator fun invoke(scope: CoroutineScope): AppResult<List<EnrolledCourseDto>> =
        repository.safeApiCaller.call { repository.enrollmentApi.getEnrolledCourses(userId) }
}
