/*
 * Builds the body of the navigation destination for the interview setup screen. On each
 * composition it reads the current UI state and language from the State holders and passes them to
 * InterviewSetupScreen. The callbacks are reference objects built around the view model and
 * remembered per view model, so recompositions reuse the same instances.
 */
package com.selnovik.feature.home.interview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selnovik.core.auth.data.AppLanguage

/**
 * The lambda reads uiStateHolder.value and languageHolder.value itself instead of taking plain
 * values, so it recomposes whenever either State changes. onBack pops the back stack and is
 * remembered per navController.
 */
internal fun interviewSetupContent(
    navController: NavHostController,
    viewModel: InterviewPracticeViewModel,
    uiStateHolder: State<InterviewUiState>,
    languageHolder: State<AppLanguage>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val state = uiStateHolder.value
    val language = languageHolder.value
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val levelRef = remember(viewModel) { SelectLevelRef(viewModel) }
    val difficultyRef = remember(viewModel) { SelectDifficultyRef(viewModel) }
    val toggleTopicRef = remember(viewModel) { ToggleTopicRef(viewModel) }
    val toggleSubgroupRef = remember(viewModel) { ToggleSubgroupRef(viewModel) }
    val excludeRef = remember(viewModel) { SetExcludeAnsweredCorrectRef(viewModel) }
    val startRef = remember(viewModel) { StartRef(viewModel) }
    InterviewSetupScreen(
        state = state,
        language = language,
        onBack = onBack,
        onSelectLevel = levelRef,
        onSelectDifficulty = difficultyRef,
        onToggleTopic = toggleTopicRef,
        onToggleSubgroup = toggleSubgroupRef,
        onExcludeAnsweredCorrect = excludeRef,
        onStart = startRef,
    )
}
