/*
 * Binds the courses tab route to CoursesNavHost and connects it to state shared with the rest of
 * the shell. The pending courses deep link and the hub request are read from MutableState and
 * reset through their consumed callbacks, so each request is delivered once. The immersive
 * callback writes the shared bottom-bar flag. Viewing certificates stores a profile deep link and
 * then switches to the profile tab.
 */
package com.selnovik.student.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

import com.selnovik.core.design.navigation.TopLevelDestination
import com.selnovik.feature.courses.CoursesNavHost

@Suppress("ktlint:standard:function-naming")
internal class CoursesRouteContent(
    private val onRequestLogin: () -> Unit,
    private val profileDeepLink: MutableState<String?>,
    private val navController: NavHostController,
    private val coursesDeepLink: MutableState<String?>,
    private val coursesShowHub: MutableState<Boolean>,
    private val hideBottomBar: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading each .value during composition makes this host recompose whenever another tab
        // sets a courses deep link or a hub request.
        CoursesNavHost(
            onRequestLogin = onRequestLogin,
            onViewCertificates = {
                navigateToProfile(navController, profileDeepLink)
            },
            deepLinkRoute = coursesDeepLink.value,
            onDeepLinkConsumed = { coursesDeepLink.value = null },
            showHub = coursesShowHub.value,
            onShowHubConsumed = { coursesShowHub.value = false },
            onImmersiveChanged = { hide -> hideBottomBar.value = hide },
        )
    }

    private fun navigateToProfile(
        navController: NavHostController,
        profileDeepLink: MutableState<String?>,
    ) {
        // This is set before navigating, so the profile route finds the pending link when it
        // composes; ProfileRouteContent sets it back to null once the link is consumed.
        profileDeepLink.value = "profile_certificates"
        navController.navigate(TopLevelDestination.Profile.route) {
            // Popping to the graph's start destination with saveState keeps the back stack to one
            // tab and saves this tab's stack. launchSingleTop avoids a second profile entry, and
            // restoreState brings back the profile tab's saved stack.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
}
