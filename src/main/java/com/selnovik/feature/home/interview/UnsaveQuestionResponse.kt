package com.selnovik.feature.home.interview

import com.selnovik.core.network.api.InterviewPracticeApi
import retrofit2.Response

/**
 * The body is closed at once to release the connection, so callers should read only the status.
 */
internal suspend fun unsaveQuestionResponse(api: InterviewPracticeApi, quizId: Long): Response<*> =
    api.unsaveQuestion(quizId).also { it.body()?.close() }
