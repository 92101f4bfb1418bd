/*
 * Hosts the profile tab's own nested navigation stack, which starts on the profile home screen and
 * pushes detail screens that each return with popBackStack. It tells the caller whether the
 * interview screen is showing so the caller can switch to an immersive layout, and it resets that
 * flag to false when the host leaves composition. A deep-link route passed in is navigated to
 * once, and then the caller is told to clear it.
 */
package com.selnovik.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selnovik.feature.home.StudyDiaryRoute
import com.selnovik.feature.home.interview.InterviewPracticeRoute

@Composable
fun ProfileNavHost(
    isAuthenticated: Boolean,
    onRequestLogin: () -> Unit,
    onRequestSignUp: () -> Unit = {},
    deepLinkRoute: String? = null,
    onDeepLinkConsumed: () -> Unit = {},
    onImmersiveChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The controller is remembered, so the sub-stack survives recomposition but not removal of
    // this host.
    val subNavController = rememberNavController()
    val subBackStackEntry by subNavController.currentBackStackEntryAsState()
    val currentRoute = subBackStackEntry?.destination?.route
    // Only the interview destination counts as immersive, and every other route gives false, as
    // does null before the graph is set.
    val isImmersiveRoute = currentRoute == "profile_interview"

    // Keyed on the flag, so the callback fires on first composition and then only when the flag
    // flips.
    androidx.compose.runtime.LaunchedEffect(isImmersiveRoute) {
        onImmersiveChanged(isImmersiveRoute)
    }

    // Keyed on Unit, so it runs once, and on dispose it forces false so the caller is not left
    // immersive if this host leaves while on the interview screen.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose {
            onImmersiveChanged(false)
        }
    }

    // Handle deep link routes
    androidx.compose.runtime.LaunchedEffect(deepLinkRoute) {
        if (deepLinkRoute != null) {
            // Popping up to profile_home without removing it leaves home as the only entry below
            // the target, so a stack of home and badges plus the deep link "profile_settings"
            // becomes home and settings.
            subNavController.navigate(deepLinkRoute) {
                popUpTo("profile_home") { inclusive = false }
                launchSingleTop = true
            }
            // Once the caller clears the value, a later non-null route restarts this effect.
            onDeepLinkConsumed()
        }
    }

    NavHost(
        navController = subNavController,
        startDestination = "profile_home",
        modifier = modifier,
        route = "profile_graph"
    ) {
        composable("profile_home") {
            ProfileRoute(
                isLoggedIn = isAuthenticated,
                onLoginClicked = onRequestLogin,
                onSignUpClicked = onRequestSignUp,
                onViewAllCertificates = { subNavController.navigate("profile_certificates") { launchSingleTop = true } },
                onViewAllBadges = { subNavController.navigate("profile_badges") { launchSingleTop = true } },
                onViewAllStudyDiary = { subNavController.navigate("profile_study_diary") { launchSingleTop = true } },
                onStartInterview = { subNavController.navigate("profile_interview") { launchSingleTop = true } },
                onSettingsClicked = { subNavController.navigate("profile_settings") },
                onLanguageClicked = { subNavController.navigate("profile_language") }
            )
        }
        composable("profile_language") {
            LanguageRoute(onBack = { subNavController.popBackStack() })
        }
        composable("profile_certificates") {
            CertificatesRoute(onBack = { subNavController.popBackStack() })
        }
        composable("profile_badges") {
            BadgesRoute(onBack = { subNavController.popBackStack() })
        }
        composable("profile_study_diary") {
            StudyDiaryRoute(onBack = { subNavController.popBackStack() })
        }
        composable("profile_interview") {
            InterviewPracticeRoute(onBack = { subNavController.popBackStack() })
        }
        // Language can be reached from here as well as from home, and back from it returns to
        // whichever screen pushed it.
        composable("profile_settings") {
            SettingsRoute(
                onBack = { subNavController.popBackStack() },
                onNavigateToLanguage = { subNavController.navigate("profile_language") }
            )
        }
    }
}
