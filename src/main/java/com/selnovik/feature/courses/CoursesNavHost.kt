/*
 * Hosts the courses navigation graph, which starts at the hub and leads to course detail, the
 * player, pending final tests and a final test. Host-level effects watch the current back-stack
 * route. They report whether a non-hub screen is showing, return to the hub on request and open
 * one-shot deep links, calling the matching consumed callbacks so the caller can clear each
 * request.
 */
package com.selnovik.feature.courses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

@Composable
fun CoursesNavHost(
    onRequestLogin: () -> Unit,
    onViewCertificates: () -> Unit,
    deepLinkRoute: String? = null,
    onDeepLinkConsumed: () -> Unit = {},
    showHub: Boolean = false,
    onShowHubConsumed: () -> Unit = {},
    onImmersiveChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    // The entry is null until the NavHost below has set its graph, so the route is null on the
    // first composition.
    val entry by navController.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    // Any nested screen other than the hub is shown immersively.
    val immersive = route != null && route != "courses_hub"
    LaunchedEffect(immersive) {
        onImmersiveChanged(immersive)
    }
    DisposableEffect(Unit) {
        // Resets immersive mode when the host leaves composition, so the caller is not left
        // immersive.
        onDispose { onImmersiveChanged(false) }
    }
    // This effect is keyed on the route as well. After the pop changes the route to courses_hub,
    // it runs again and takes the else branch, so onShowHubConsumed fires only once the hub is
    // really showing. A null route waits.
    LaunchedEffect(showHub, route) {
        if (showHub) {
            when {
                route == null -> {}
                route != "courses_hub" ->
                    navController.popBackStack("courses_hub", inclusive = false)
                else -> onShowHubConsumed()
            }
        }
    }
    LaunchedEffect(deepLinkRoute) {
        val route = deepLinkRoute ?: return@LaunchedEffect
        navController.navigate(route) {
            // Keeps the hub under the target, so Back returns to it; single-top avoids stacking a
            // duplicate.
            popUpTo("courses_hub") { inclusive = false }
            launchSingleTop = true
        }
        // Lets the caller reset deepLinkRoute, so the same route can be delivered again later.
        onDeepLinkConsumed()
    }
    NavHost(
        navController = navController,
        startDestination = "courses_hub",
        route = "courses_graph",
        modifier = modifier,
    ) {
        composable("courses_hub") {
            CoursesHubRoute(
                onOpenCourse = { slug -> navController.navigate(CoursesRoutes.detailRoute(slug)) },
                onResume = { courseId -> navController.navigate(CoursesRoutes.playerRoute(courseId)) },
                onOpenPendingTests = { navController.navigate("pending_final_tests") },
                onRequestLogin = onRequestLogin,
            )
        }
        composable(
            "course_detail/{slug}",
            arguments = listOf(navArgument("slug") { type = NavType.StringType }),
        ) {
            CourseDetailRoute(
                onBack = { navController.popBackStack() },
                onOpenPlayer = { courseId -> navController.navigate(CoursesRoutes.playerRoute(courseId)) },
                onRequestLogin = onRequestLogin,
            )
        }
        composable(
            "course_player/{courseId}?lectureId={lectureId}",
            arguments = listOf(
                navArgument("courseId") { type = NavType.LongType },
                navArgument("lectureId") {
                    type = NavType.LongType
                    // A player route without the query gets lectureId -1.
                    defaultValue = -1L
                },
            ),
        ) {
            CoursePlayerRoute(
                onBack = { navController.popBackStack() },
                onOpenFinalTest = { fid ->
                    navController.navigate(CoursesRoutes.finalTestRoute(fid)) {
                        // Non-inclusive by default, this drops the player and detail screens, so
                        // Back from the test goes to the hub.
                        popUpTo("courses_hub")
                    }
                },
            )
        }
        composable("pending_final_tests") {
            PendingFinalTestsRoute(
                onBack = { navController.popBackStack() },
                onOpenTest = { fid -> navController.navigate(CoursesRoutes.finalTestRoute(fid)) },
            )
        }
        composable(
            "final_test/{finalTestId}",
            arguments = listOf(navArgument("finalTestId") { type = NavType.LongType }),
        ) {
            FinalTestRoute(
                onBack = { navController.popBackStack() },
                onViewCertificates = onViewCertificates,
            )
        }
    }
}
