/*
 * Shows the interview result screen from two observed Compose states and wires its callbacks to
 * navigation and to the view model. The composable invoke reads both State holders during
 * composition, so any change to the UI state or the language recomposes the screen. Each callback
 * is remembered against navController or viewModel, so it keeps the same identity across
 * recompositions.
 */
package com.selnovik.feature.home.interview

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selnovik.core.auth.data.AppLanguage

internal class InterviewPracticeResultRoute(
    private val navController: NavHostController,
    private val viewModel: InterviewPracticeViewModel,
    private val uiStateDelegate: State<InterviewUiState>,
    private val languageDelegate: State<AppLanguage>
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Reading through the delegate takes the State's value during composition, which
        // subscribes this scope to later changes.
        val uiState by uiStateDelegate
        val language by languageDelegate
        InterviewResultScreen(
            uiState = uiState,
            language = language,
            onBack = remember(navController) { { navController.popBackStack("interview_hub", false) } },
            onSaveWrong = remember(viewModel) { viewModel::saveWrong },
            onToggleSave = remember(viewModel) { viewModel::toggleSave },
            onSwitchTrack = remember(navController) {
                {
                    // Return to the hub, then open the setup screen on top of it
                    navController.popBackStack("interview_hub", false)
                    // Navigating only after the pop puts setup directly on top of the hub. If the
                    // order were reversed, the pop would remove setup again, because popping to
                    // the non-inclusive hub drops every entry above it.
                    navController.navigate("interview_setup")
                }
            }
        )
    }
}
