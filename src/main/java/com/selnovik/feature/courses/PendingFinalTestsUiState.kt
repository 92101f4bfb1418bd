/*
 * Screen state for pending final tests; starts loading, with no tests or error.
 */
package com.selnovik.feature.courses

import com.selnovik.feature.courses.model.PendingFinalTest

data class PendingFinalTestsUiState(
    val isLoading: Boolean = true,
    val tests: List<PendingFinalTest> = emptyList(),
    val errorMessage: String? = null,
)
