/*
 * Hosts the home tab's own navigation graph, starting at the dashboard and pushing interview
 * practice, study diary and article reader screens on a local controller. Dashboard actions that
 * leave the tab go straight to the caller's callbacks, while the others navigate inside this
 * graph. The caller is told through onImmersiveChanged whether the interview or an article is
 * showing, and gets false when the host leaves composition.
 */
package com.selnovik.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.selnovik.feature.articles.ArticleReaderRoute
import com.selnovik.feature.home.interview.InterviewPracticeRoute
import com.selnovik.feature.home.model.HomePostKind

@Composable
fun HomeNavHost(
    isAuthenticated: Boolean,
    resetToken: Int = 0,
    onRequestLogin: () -> Unit,
    onOpenFinalTest: (Long) -> Unit,
    onContinueLearning: (Long) -> Unit,
    onOpenCourse: (String) -> Unit,
    onOpenCourses: () -> Unit,
    onOpenPostFeed: (HomePostKind) -> Unit,
    onImmersiveChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier
) {
    val navController = rememberNavController()
    // Saved across recreation, so a token already handled is not applied again: after token 3 is
    // handled, the rerun effect sees 3 == 3 and does not pop.
    var handledReset by rememberSaveable { mutableIntStateOf(0) }
    // Each new non-zero reset token pops back to the dashboard once.
    LaunchedEffect(resetToken) {
        if (resetToken != 0 && resetToken != handledReset) {
            handledReset = resetToken
            // With inclusive false the dashboard stays on the stack, and nothing is popped if it
            // is already on top.
            navController.popBackStack("home_dashboard", inclusive = false)
        }
    }

    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    // Matches route patterns, not filled-in paths, so an article with any slug counts as
    // immersive.
    val immersive = route == "home_interview" || route == "home_article/{slug}"

    // Keyed on the boolean, so the callback runs on first composition and then only when immersion
    // flips.
    LaunchedEffect(immersive) {
        onImmersiveChanged(immersive)
    }

    DisposableEffect(Unit) {
        onDispose {
            // Keeps the caller from staying immersive after this host is removed.
            onImmersiveChanged(false)
        }
    }

    NavHost(
        navController = navController,
        startDestination = "home_dashboard",
        modifier = modifier,
        route = "home_graph"
    ) {
        composable("home_dashboard") {
            HomeRoute(
                onOpenDiary = { navController.navigate("home_study_diary") },
                onOpenInterview = { navController.navigate("home_interview") { launchSingleTop = true } },
                onOpenArticle = { slug -> navController.navigate(HomeRoutes.articleRoute(slug)) },
                onOpenFinalTest = onOpenFinalTest,
                onContinueLearning = onContinueLearning,
                onOpenCourse = onOpenCourse,
                onOpenCourses = onOpenCourses,
                onOpenPostFeed = onOpenPostFeed
            )
        }
        composable("home_interview") {
            InterviewPracticeRoute(onBack = { navController.popBackStack() })
        }
        composable("home_study_diary") {
            StudyDiaryRoute(onBack = { navController.popBackStack() })
        }
        composable(
            route = "home_article/{slug}",
            arguments = listOf(navArgument("slug") { type = NavType.StringType })
        ) {
            ArticleReaderRoute(
                onBack = { navController.popBackStack() },
                onOpenArticle = { slug -> navController.navigate(HomeRoutes.articleRoute(slug)) },
                onRequestLogin = onRequestLogin
            )
        }
    }
}
