package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.InterviewSaveQuestionRequestDto
import retrofit2.Response

/**
 * Returns the raw Response so callers can check the status; the body is already closed.
 */
internal fun InterviewRepository.saveQuestionRequest(
    attemptId: String,
    quizId: Long,
): suspend () -> Response<*> = suspend {
    api.saveQuestion(
        InterviewSaveQuestionRequestDto(
            attemptId,
            quizId,
        ),
    ).also { response -> response.body()?.close() } // body isn't read; close it to release the connection
}
