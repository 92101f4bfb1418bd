/*
 * Shows the interview setup's difficulties as a choice grid, marking the one whose slug equals the
 * UI state's selected difficulty and reporting taps by slug.
 */
package com.selnovik.feature.home.interview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selnovik.core.auth.data.AppLanguage

internal class SetupChoiceGridContent(
    private val setup: InterviewSetup,
    private val uiState: InterviewUiState,
    private val language: AppLanguage,
    private val onSelectDifficulty: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        ChoiceGrid(
            labels = setup.difficulties.map { difficultyLabel(it.slug, it.name, language) },
            selected = setup.difficulties.map { it.slug == uiState.selectedDifficulty },
            onSelect = remember(onSelectDifficulty, setup) {
                { index: Int -> onSelectDifficulty(setup.difficulties[index].slug) }
            },
            false,
        )
    }
}
