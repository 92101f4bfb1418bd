package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.FinalTestTodoDto
import kotlinx.coroutines.CoroutineScope

private class PendingDeferred(private val repository: HomeRepository) {
    /**
     * Takes no user id; safeApiCaller turns request failures into an AppResult value.
     */
    suspend operator fun invoke(scope: CoroutineScope): AppResult<List<FinalTestTodoDto>> =
        repository.safeApiCaller.call { repository.finalTestApi.getPendingTests() }
}
