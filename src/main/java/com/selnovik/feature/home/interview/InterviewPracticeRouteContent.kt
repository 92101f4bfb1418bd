/*
 * Shows the interview hub screen. It reads the current UI state and app language from Compose
 * State holders and passes them to InterviewHubScreen, along with callbacks into the view model
 * and one navigation callback. Because the holders are read inside invoke, any change to them
 * recomposes this content.
 */
package com.selnovik.feature.home.interview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selnovik.core.auth.data.AppLanguage

// Content of the interview hub destination.
internal class InterviewPracticeRouteContent(
    private val onBack: () -> Unit,
    private val viewModel: InterviewPracticeViewModel,
    private val navController: NavHostController,
    private val uiStateHolder: State<InterviewUiState>,
    private val languageHolder: State<AppLanguage>,
) {
    @Composable
    fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading .value here, during composition, is what subscribes this composable to the
        // holder. A value read once in the constructor would never refresh.
        val state = uiStateHolder.value
        val language = languageHolder.value
        // Each callback is wrapped in remember, keyed on the view model or the nav controller.
        // This keeps the same function instance across recompositions, and a new one is made only
        // when that key object changes.
        InterviewHubScreen(
            state,
            language,
            onBack,
            remember(viewModel) { viewModel::load },
            remember(navController) { { navController.navigate("interview_setup") } },
            remember(viewModel) { viewModel::selectHubTab },
            remember(viewModel) { viewModel::toggleTopic },
            remember(viewModel) { viewModel::start },
            remember(viewModel) { viewModel::openHistory },
            remember(viewModel) { viewModel::toggleSubgroup },
            onCheckout = remember(viewModel) { viewModel::checkout },
            onUnsave = remember(viewModel) { viewModel::unsave },
            onLoadMoreSaved = remember(viewModel) { viewModel::loadMoreSaved },
        )
    }
}
