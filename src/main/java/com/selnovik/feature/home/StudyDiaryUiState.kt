/*
 * Holds the study diary screen's state: loading flags, diary data, message.
 */
package com.selnovik.feature.home

import com.selnovik.feature.home.model.StudyDiaryData

data class StudyDiaryUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val data: StudyDiaryData? = null,
    val errorMessage: String? = null,
)
