package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.StreakDto
import kotlinx.coroutines.CoroutineScope

private class StreakDeferred(
    private val repository: HomeRepository,
    private val userId: Long,
) {
    /**
     * Yields one StreakDto rather than a list; failures come back inside AppResult.
     */
    suspend operator fun invoke(scope: CoroutineScope): AppResult<StreakDto> =
        repository.safeApiCaller.call { repository.studyDiaryApi.getStreak(userId) }
}
