/*
 * Runs a timed final test: it loads a question set by the id in saved state, tracks the chosen
 * answers and the current question, counts down the remaining seconds and submits the answers.
 * Loads and submits run in viewModelScope, and generation counters drop the results of calls that
 * a newer call has replaced. hasSubmitted stops the timer loop and blocks a second submit. When
 * the countdown reaches zero, the timer calls submit(force = true), which skips the check that
 * every question is answered.
 */
package com.selnovik.feature.courses

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.FinalTestRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class FinalTestViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val finalTestRepository: FinalTestRepository,
    private val languageStore: ContentLanguageStore
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language
    /**
     * checkNotNull throws if the "finalTestId" argument is missing, so the model fails at creation
     * rather than on first use.
     */
    private val finalTestId: Long = checkNotNull(savedStateHandle["finalTestId"])
    private val _uiState = MutableStateFlow(FinalTestUiState())
    val uiState: StateFlow<FinalTestUiState> = _uiState.asStateFlow()
    private var timerJob: Job? = null
    /**
     * Set in submit before the request launches, so a second tap or the timer loop sees it at
     * once; reload and a failed submit clear it again.
     */
    private var hasSubmitted = false

    // Generation counters let results of superseded loads and submits be ignored.
    private var loadGeneration = 0
    private var submitGeneration = 0

    init {
        loadQuestions()
    }

    fun reload() {
        hasSubmitted = false
        // Raising submitGeneration makes the result of any submit still in flight no longer match,
        // so that result is ignored.
        submitGeneration++
        timerJob?.cancel()
        loadQuestions()
    }

    fun selectAnswer(questionId: Long, optionId: Long, multipleCorrect: Boolean) {
        // Answers are frozen once a result exists or while a submit is running.
        if (_uiState.value.submitResult != null || _uiState.value.isSubmitting) return
        _uiState.update { state ->
            val answers = state.answers.toMutableMap()
            if (multipleCorrect) {
                val current = answers[questionId].orEmpty().toMutableList()
                // Tapping toggles an option: with [3], tapping 5 gives [3, 5], and tapping 3 then
                // gives [5]. An emptied list counts as unanswered in submit.
                if (current.contains(optionId)) current.remove(optionId) else current.add(optionId)
                answers[questionId] = current
            } else {
                answers[questionId] = listOf(optionId)
            }
            state.copy(answers = answers, actionMessage = null)
        }
    }

    fun goToPrevious() {
        _uiState.update { it.copy(currentIndex = (it.currentIndex - 1).coerceAtLeast(0)) }
    }

    fun goToNext() {
        val lastIndex = _uiState.value.questionSet?.questions.orEmpty().lastIndex
        // With 10 questions, lastIndex is 9, so the index never passes 9.
        _uiState.update { it.copy(currentIndex = (it.currentIndex + 1).coerceAtMost(lastIndex)) }
    }

    fun submit(force: Boolean = false) {
        if (hasSubmitted || _uiState.value.isSubmitting) return
        val questionSet = _uiState.value.questionSet ?: return
        // A manual submit needs a non-empty answer for every question; a forced submit sends
        // whatever is present.
        if (!force && questionSet.questions.any { _uiState.value.answers[it.id].isNullOrEmpty() }) {
            _uiState.update {
                it.copy(actionMessage = text(L10nKey.answerAllBeforeSubmit))
            }
            return
        }

        hasSubmitted = true
        timerJob?.cancel()
        // Answers are read here, before the coroutine runs, so the request sends the selection as
        // it was at the moment of submit.
        val answers = _uiState.value.answers
        viewModelScope.launch {
            val generation = ++submitGeneration
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null, actionMessage = null) }
            when (
                val result = finalTestRepository.submitTest(
                    finalTestId = finalTestId,
                    courseId = questionSet.courseId,
                    questionIds = questionSet.questions.map { it.id },
                    answers = answers
                )
            ) {
                is AppResult.Success -> if (generation == submitGeneration) {
                    _uiState.update { it.copy(isSubmitting = false, submitResult = result.data) }
                }
                is AppResult.Error -> if (generation == submitGeneration) {
                    // Clearing the flag lets the user submit again after a failure.
                    hasSubmitted = false
                    // After a manual submit fails, the countdown resumes from the last shown
                    // seconds. A failed time-up submit does not restart the countdown and shows
                    // the finalTestSubmitFailed text instead.
                    if (!force) startTimer(_uiState.value.remainingSeconds)
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = result.message,
                            actionMessage = if (force) text(L10nKey.finalTestSubmitFailed) else null
                        )
                    }
                }
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun consumeActionMessage() {
        _uiState.update { it.copy(actionMessage = null) }
    }

    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    private fun loadQuestions() {
        viewModelScope.launch {
            val generation = ++loadGeneration
            // Replaces the whole state, so answers, index, result and isTimeUp from an earlier
            // load are cleared.
            _uiState.update { FinalTestUiState(isLoading = true) }
            when (val result = finalTestRepository.loadQuestions(finalTestId)) {
                is AppResult.Success -> {
                    // A load replaced by a newer reload leaves the state to that newer load.
                    if (generation != loadGeneration) return@launch
                    val questionSet = result.data
                    // For example, 30 minutes gives 1800 seconds.
                    val seconds = questionSet.durationMinutes * 60
                    _uiState.update {
                        it.copy(isLoading = false, questionSet = questionSet, remainingSeconds = seconds)
                    }
                    startTimer(seconds)
                }
                is AppResult.Error -> if (generation == loadGeneration) {
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    private fun startTimer(initialSeconds: Int) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            var seconds = initialSeconds
            // The loop ticks once per second: starting at 3, it shows 2, 1 and then 0 before it
            // exits. A submit sets hasSubmitted, which ends the loop at its next check.
            while (isActive && seconds > 0 && !hasSubmitted) {
                delay(1_000L)
                seconds--
                _uiState.update { it.copy(remainingSeconds = seconds) }
            }
            // Time ran out before a manual submit: submit whatever was answered.
            if (seconds <= 0 && !hasSubmitted) {
                _uiState.update { it.copy(isTimeUp = true) }
                // hasSubmitted is still false here, so this submit goes ahead even when some
                // questions are unanswered.
                submit(force = true)
            }
        }
    }

    override fun onCleared() {
        timerJob?.cancel()
        super.onCleared()
    }
}
