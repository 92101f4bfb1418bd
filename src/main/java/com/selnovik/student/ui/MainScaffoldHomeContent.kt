/*
 * Renders the home tab's navigation host and turns its requests into actions on state shared with
 * the rest of the scaffold. Requests for a course, a final test or a slug become deep links
 * through openCoursesDeepLink. Tab-switch requests go through the two action objects, and bottom
 * bar requests write hideBottomBar. Each callback is remembered with the state holders it captures
 * as keys, so recompositions pass the same instances until a holder changes.
 */
package com.selnovik.student.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.selnovik.feature.courses.CoursesRoutes
import com.selnovik.feature.home.HomeNavHost

internal class MainScaffoldHomeContent(
    private val isAuthenticated: Boolean,
    private val onRequestLogin: () -> Unit,
    private val coursesShowHub: MutableState<Boolean>,
    private val coursesDeepLink: MutableState<String?>,
    private val navController: NavHostController,
    private val articlesTabName: MutableState<String?>,
    private val hideBottomBar: MutableState<Boolean>,
    private val homeResetToken: MutableIntState,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading intValue during composition subscribes this composable to homeResetToken, so a
        // change made elsewhere recomposes it and hands HomeNavHost the new token.
        val resetToken = homeResetToken.intValue
        // The three deep-link lambdas differ only in the route built from the id or slug. Keying
        // on the captured holders means a replaced holder yields a new lambda instead of one still
        // writing to the old state.
        val onFinalTest = remember(coursesShowHub, coursesDeepLink, navController) {
            { id: Long ->
                openCoursesDeepLink(
                    navController = navController,
                    coursesShowHub = coursesShowHub,
                    coursesDeepLink = coursesDeepLink,
                    deepLink = CoursesRoutes.finalTestRoute(id),
                )
            }
        }
        val onCourse = remember(coursesShowHub, coursesDeepLink, navController) {
            { id: Long ->
                openCoursesDeepLink(
                    navController = navController,
                    coursesShowHub = coursesShowHub,
                    coursesDeepLink = coursesDeepLink,
                    deepLink = CoursesRoutes.playerRoute(id),
                )
            }
        }
        val onSlug = remember(coursesShowHub, coursesDeepLink, navController) {
            { slug: String ->
                openCoursesDeepLink(
                    navController = navController,
                    coursesShowHub = coursesShowHub,
                    coursesDeepLink = coursesDeepLink,
                    deepLink = CoursesRoutes.detailRoute(slug),
                )
            }
        }
        // Keyed like the lambdas above, so HomeNavHost receives the same action object across
        // recompositions while the holders stay the same.
        val openCourses = remember(coursesDeepLink, coursesShowHub, navController) {
            OpenCoursesTabAction(navController, coursesDeepLink, coursesShowHub)
        }
        val openArticles = remember(articlesTabName, navController) {
            OpenArticlesTabAction(navController, articlesTabName)
        }
        val onHideBottomBar = remember(hideBottomBar) {
            { hide: Boolean -> hideBottomBar.value = hide }
        }
        HomeNavHost(
            isAuthenticated = isAuthenticated,
            resetToken = resetToken,
            onRequestLogin = onRequestLogin,
            onOpenFinalTest = onFinalTest,
            onContinueLearning = onCourse,
            onOpenCourse = onSlug,
            onOpenCourses = openCourses,
            onOpenPostFeed = openArticles,
            onImmersiveChanged = onHideBottomBar,
        )
    }
}
