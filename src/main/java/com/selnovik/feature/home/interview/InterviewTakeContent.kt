/*
 * Builds the body of the navigation destination for taking an interview. It reads state and
 * language from the State holders and wires InterviewTakeScreen's callbacks for answering, moving
 * between questions and submitting to view model methods.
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
 * Each bound method reference is remembered with viewModel as the key, so recompositions pass the
 * same callback objects and a different view model produces new ones. onBack pops the back stack.
 */
internal fun interviewTakeContent(
    navController: NavHostController,
    viewModel: InterviewPracticeViewModel,
    uiStateHolder: State<InterviewUiState>,
    languageHolder: State<AppLanguage>,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    val state = uiStateHolder.value
    val language = languageHolder.value
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onSelectOption = remember(viewModel) { viewModel::selectOption }
    val onPrev = remember(viewModel) { viewModel::previousQuestion }
    val onNext = remember(viewModel) { viewModel::nextQuestion }
    val onSubmit = remember(viewModel) { viewModel::submit }
    InterviewTakeScreen(
        state = state,
        language = language,
        onBack = onBack,
        onSelectOption = onSelectOption,
        onPrev = onPrev,
        onNext = onNext,
        onSubmit = onSubmit,
    )
}
