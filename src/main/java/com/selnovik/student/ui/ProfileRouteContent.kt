/*
 * Binds the profile tab route to ProfileNavHost, passing on the auth status and the login and
 * sign-up callbacks. The profile deep link shared with CoursesRouteContent is passed as the route
 * to open and set to null once consumed, so a certificates request opens only once.
 */
package com.selnovik.student.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import com.selnovik.feature.profile.ProfileNavHost

@Suppress("ktlint:standard:function-naming")
internal class ProfileRouteContent(
    private val isAuthenticated: Boolean,
    private val onRequestLogin: () -> Unit,
    private val onRequestSignUp: () -> Unit,
    private val profileDeepLink: MutableState<String?>,
    private val hideBottomBar: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A null deepLinkRoute means no route is pending. onImmersiveChanged writes the bottom-bar
        // flag that the other tabs share.
        ProfileNavHost(
            isAuthenticated = isAuthenticated,
            onRequestLogin = onRequestLogin,
            onRequestSignUp = onRequestSignUp,
            deepLinkRoute = profileDeepLink.value,
            onDeepLinkConsumed = { profileDeepLink.value = null },
            onImmersiveChanged = { hide -> hideBottomBar.value = hide },
        )
    }
}
