/*
 * Holds the interview screen's whole state as one immutable value: progress flags, setup choices,
 * the running attempt with answers and countdown, the outcome, paged saved questions and payment
 * navigation. As a data class, it is changed through copy().
 */
package com.selnovik.feature.home.interview

/**
 * At first, isLoading and paymentsEnabled are true and hubTab is "history". Every other field
 * starts empty, false, zero or null.
 */
data class InterviewUiState(
    val isLoading: Boolean = true,
    val isStarting: Boolean = false,
    val isSubmitting: Boolean = false,
    val isCheckingOut: Boolean = false,
    val isOpeningResult: Boolean = false,
    val isSavingWrong: Boolean = false,
    val errorMessage: String? = null,
    /** A success notice (e.g. a plan activated), shown once and then consumed. */
    val actionMessage: String? = null,

    val setup: InterviewSetup? = null,

    val selectedTopics: Set<String> = emptySet(),
    val selectedSubgroups: Set<String> = emptySet(),
    val selectedLevel: String? = null,
    val selectedDifficulty: String? = null,
    val excludeAnsweredCorrect: Boolean = false,

    val attempt: StartedAttempt? = null,
    val questionIndex: Int = 0,
    val answers: Map<Long, Set<Long>> = emptyMap(),
    val remainingSeconds: Int = 0,

    val outcome: InterviewOutcome? = null,
    val savedQuizIds: Set<Long> = emptySet(),
    val savingQuizId: Long? = null,

    val hubTab: String = "history",
    val savedQuestions: List<InterviewSavedQuestion> = emptyList(),
    val savedTotal: Int = 0,
    val savedPage: Int = 0,
    val savedLoading: Boolean = false,

    val paymentUrl: String? = null,
    val openTake: Boolean = false,
    val openResult: Boolean = false,
    val paymentsEnabled: Boolean = true,
)
