package com.selnovik.feature.home.interview

import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewAnswerDto
import com.selnovik.core.network.model.InterviewResultDto
import com.selnovik.core.network.model.InterviewSubmitRequestDto

/**
 * Every question gets an entry in question order, and unanswered ones send an empty list. Answers
 * for ids not in questions are dropped.
 */
internal suspend fun submitResult(
    api: InterviewPracticeApi,
    attemptId: String,
    questions: List<InterviewQuestion>,
    answers: Map<Long, Set<Long>>
): ApiResponse<InterviewResultDto> = api.submitAttempt(
    attemptId,
    InterviewSubmitRequestDto(
        questions.map { question ->
            InterviewAnswerDto(
                question.id,
                answers[question.id].orEmpty().toList()
            )
        }
    )
)
