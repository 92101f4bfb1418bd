/*
 * Immutable snapshot of a timed final test screen: question set, position, chosen answers,
 * countdown, submit outcome and messages; defaults describe a screen still loading with nothing
 * answered.
 */
package com.selnovik.feature.courses

import com.selnovik.feature.courses.model.FinalTestQuestionSet
import com.selnovik.feature.courses.model.FinalTestSubmitOutcome

data class FinalTestUiState(
    val isLoading: Boolean = true,
    val questionSet: FinalTestQuestionSet? = null,
    val currentIndex: Int = 0,
    val answers: Map<Long, List<Long>> = emptyMap(),
    val remainingSeconds: Int = 0,
    val isSubmitting: Boolean = false,
    val submitResult: FinalTestSubmitOutcome? = null,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val isTimeUp: Boolean = false
)
