package com.selnovik.feature.home.interview

import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewAttemptDto
import com.selnovik.core.network.model.InterviewStartRequestDto

/**
 * Topics, level, difficulty and criteriaLabel are passed by position, so their order must match
 * the constructor of InterviewStartRequestDto.
 */
internal suspend fun startResult(
    api: InterviewPracticeApi,
    topics: List<String>,
    level: String,
    difficulty: String,
    criteriaLabel: String,
    excludeAnsweredCorrect: Boolean,
    subgroups: List<String>
): ApiResponse<InterviewAttemptDto> = api.startAttempt(
    InterviewStartRequestDto(
        topics,
        level,
        difficulty,
        criteriaLabel,
        excludeAnsweredCorrect = excludeAnsweredCorrect,
        // An empty subgroup selection is sent as null
        subgroups = subgroups.takeIf { it.isNotEmpty() }
    )
)
