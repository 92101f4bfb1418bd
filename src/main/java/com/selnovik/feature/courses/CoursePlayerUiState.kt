/*
 * Immutable snapshot of a course player view: the playlist and selected lecture, the tutorial and
 * start position, the visible panel, the quiz state, and one-shot messages or navigation targets.
 */
package com.selnovik.feature.courses

import com.selnovik.feature.courses.model.LectureTutorial
import com.selnovik.feature.courses.model.QuizQuestion
import com.selnovik.feature.courses.model.QuizSubmitResult
import com.selnovik.feature.courses.model.VideoPlayList

/**
 * Starts loading at position 0 with the Description panel shown; quizResults is nullable, so a
 * missing result can be told apart from an empty list.
 */
data class CoursePlayerUiState(
    val isLoading: Boolean = true,
    val isTutorialLoading: Boolean = false,
    val playlist: VideoPlayList? = null,
    val selectedLectureId: Long? = null,
    val tutorial: LectureTutorial? = null,
    val startPositionMs: Long = 0L,
    val showCurriculum: Boolean = false,
    val activePanel: PlayerPanel = PlayerPanel.Description,
    val quizQuestions: List<QuizQuestion> = emptyList(),
    val quizLectureId: Long? = null,
    val isQuizLoading: Boolean = false,
    val isQuizSubmitting: Boolean = false,
    val quizResults: List<QuizSubmitResult>? = null,
    val errorMessage: String? = null,
    val playbackHoldNonce: Int = 0,
    val actionMessage: String? = null,
    val navigateToFinalTestId: Long? = null
)
