package com.selnovik.student.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.SelnoVikBottomBar
import com.selnovik.core.design.navigation.TopLevelDestination
import com.selnovik.feature.home.model.HomePostKind
import com.selnovik.feature.messages.ChatBadgeViewModel
import com.selnovik.feature.profile.LanguageViewModel
import com.selnovik.student.push.ChatNotificationHolder
import com.selnovik.student.push.clearChatNotifications

/**
 * Root scaffold with the bottom bar and one NavHost entry per top-level tab. It owns the cross-tab
 * state: deep links, the Home reset token, bar visibility and a pending chat conversation.
 */
@Composable
fun MainScaffold(
    isAuthenticated: Boolean,
    signedInNonce: Int,
    onRequestLogin: () -> Unit,
    onRequestSignUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    var handledSignInNonce by rememberSaveable { mutableIntStateOf(0) }
    val homeResetToken = rememberSaveable { mutableIntStateOf(0) }
    val coursesDeepLinkRoute = rememberSaveable { mutableStateOf<String?>(null) }
    val showCoursesHubOnOpen = rememberSaveable { mutableStateOf(false) }
    val articlesInitialTabName = rememberSaveable { mutableStateOf<String?>(null) }
    val profileDeepLinkRoute = rememberSaveable { mutableStateOf<String?>(null) }
    // Any tab's root feed scroll sets this flag, and it is shared across tabs until another scroll
    // or a Home reset changes it.
    val hideBottomBar = rememberSaveable { mutableStateOf(false) }
    val chatBadgeViewModel: ChatBadgeViewModel = hiltViewModel()
    val languageViewModel: LanguageViewModel = hiltViewModel()
    val language by languageViewModel.language.collectAsStateWithLifecycle()
    val chatNotificationHolder: ChatNotificationHolder = hiltViewModel()
    val pendingChatOpen by chatNotificationHolder.bus.pending.collectAsStateWithLifecycle()
    // These start as 0 and empty and are set only by a tapped chat notification.
    val pendingChatConversationId = rememberSaveable { mutableStateOf(0L) }
    val pendingChatConversationTitle = rememberSaveable { mutableStateOf("") }
    val unreadMessageCount by chatBadgeViewModel.unreadCount.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current

    // The result is ignored. A denial only means chat notifications are not posted.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { }

    // The unread count is refetched on every route change as well as on sign-in and sign-out.
    LaunchedEffect(isAuthenticated, currentRoute) {
        chatBadgeViewModel.refresh(isAuthenticated)
    }

    LaunchedEffect(isAuthenticated) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). It is requested
        // only once signed in and is checked again whenever isAuthenticated changes.
        if (!isAuthenticated || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return@LaunchedEffect
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // A tapped chat notification opens the Messages tab with that conversation.
    LaunchedEffect(pendingChatOpen) {
        val request = pendingChatOpen ?: return@LaunchedEffect
        pendingChatConversationId.value = request.conversationId
        pendingChatConversationTitle.value = request.title
        // The id and title go into saveable state before the bus is consumed, so the Messages
        // route still receives them after the bus is cleared and after activity recreation.
        // Consuming first also keeps a later recomposition from reopening the same conversation.
        chatNotificationHolder.bus.consume()
        // Every tab switch pops to the start destination with saveState and restoreState and uses
        // launchSingleTop. This keeps one copy of each tab on the stack and brings back its own
        // back stack when it is reselected.
        navController.navigate(TopLevelDestination.Messages.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    val isMessagesVisible = currentRoute == TopLevelDestination.Messages.route

    // The observer captures isAuthenticated and isMessagesVisible, so the effect is keyed on them
    // and re-registered whenever either changes. Otherwise ON_RESUME would refresh and sync with
    // stale values.
    DisposableEffect(lifecycleOwner, isAuthenticated, isMessagesVisible) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    chatBadgeViewModel.setAppInForeground(true)
                    chatBadgeViewModel.refresh(isAuthenticated)
                    syncMessagesNotifications(chatBadgeViewModel, isMessagesVisible, context)
                }
                // On pause, Messages counts as not visible even if it is the current route. The
                // next ON_RESUME restores the flag from isMessagesVisible.
                Lifecycle.Event.ON_PAUSE -> {
                    chatBadgeViewModel.setAppInForeground(false)
                    chatBadgeViewModel.setMessagesVisible(false)
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // When the effect restarts while already resumed, for example after a route change, this
        // applies the new visibility at once instead of waiting for the next resume.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            chatBadgeViewModel.setAppInForeground(true)
            syncMessagesNotifications(chatBadgeViewModel, isMessagesVisible, context)
        }
        // Leaving the Messages route disposes this effect, so the visible flag is dropped there.
        // The next effect then sets it from the new route.
        MessagesVisibilityDisposable(lifecycleOwner, observer, isMessagesVisible, chatBadgeViewModel)
    }

    LaunchedEffect(signedInNonce) {
        // A nonce of 0 means no sign-in has happened. Each nonce is handled once, and
        // handledSignInNonce is saveable, so recreation does not replay the jump to Home.
        if (signedInNonce != 0 && signedInNonce != handledSignInNonce) {
            handledSignInNonce = signedInNonce
            // Incrementing the token makes Home reset itself. The bar is shown again because a
            // hide from an earlier feed scroll would otherwise remain.
            openHomeTab(navController, onHomeReset = {
                homeResetToken.intValue++
                hideBottomBar.value = false
            })
        }
    }

    Scaffold(
        modifier = modifier,
        bottomBar = {
            if (!hideBottomBar.value) {
                val localizedBottomNavLabels = mapOf(
                    TopLevelDestination.Home.route to L10n.text(L10nKey.tabHome, language),
                    TopLevelDestination.Articles.route to L10n.text(L10nKey.tabArticles, language),
                    TopLevelDestination.Courses.route to L10n.text(L10nKey.tabCourses, language),
                    TopLevelDestination.Messages.route to L10n.text(L10nKey.tabMessages, language),
                    TopLevelDestination.Profile.route to L10n.text(L10nKey.tabProfile, language),
                )
                // Only a positive count produces a badge. Zero yields an empty map and no badge.
                val unreadBottomNavBadges = if (unreadMessageCount > 0) {
                    mapOf(TopLevelDestination.Messages.route to unreadMessageCount)
                } else {
                    emptyMap()
                }
                SelnoVikBottomBar(
                    destinations = TopLevelDestination.entries,
                    selectedRoute = currentRoute,
                    onDestinationClick = { destination ->
                        navController.navigate(destination.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    unreadBadges = unreadBottomNavBadges,
                    labels = localizedBottomNavLabels,
                )
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = TopLevelDestination.Home.route,
            modifier = Modifier.padding(innerPadding),
        ) {
            composable(TopLevelDestination.Home.route) {
                MainScaffoldHomeContent(
                    isAuthenticated = isAuthenticated,
                    onRequestLogin = onRequestLogin,
                    coursesShowHub = showCoursesHubOnOpen,
                    coursesDeepLink = coursesDeepLinkRoute,
                    navController = navController,
                    articlesTabName = articlesInitialTabName,
                    hideBottomBar = hideBottomBar,
                    homeResetToken = homeResetToken,
                )(this, it)
            }
            composable(TopLevelDestination.Articles.route) {
                MainScaffoldArticlesContent(onRequestLogin, articlesInitialTabName, hideBottomBar)(this, it)
            }
            composable(TopLevelDestination.Courses.route) {
                CoursesRouteContent(
                    onRequestLogin = onRequestLogin,
                    profileDeepLink = profileDeepLinkRoute,
                    navController = navController,
                    coursesDeepLink = coursesDeepLinkRoute,
                    coursesShowHub = showCoursesHubOnOpen,
                    hideBottomBar = hideBottomBar,
                )(this, it)
            }
            composable(TopLevelDestination.Messages.route) {
                MessagesRouteContent(
                    isAuthenticated = isAuthenticated,
                    onRequestLogin = onRequestLogin,
                    onRequestSignUp = onRequestSignUp,
                    hideBottomBar = hideBottomBar,
                    pendingConversationId = pendingChatConversationId,
                    pendingConversationTitle = pendingChatConversationTitle,
                )(this, it)
            }
            composable(TopLevelDestination.Profile.route) {
                ProfileRouteContent(
                    isAuthenticated = isAuthenticated,
                    onRequestLogin = onRequestLogin,
                    onRequestSignUp = onRequestSignUp,
                    profileDeepLink = profileDeepLinkRoute,
                    hideBottomBar = hideBottomBar,
                )(this, it)
            }
        }
    }
}

/**
 * Records whether Messages is on screen. While it is, existing chat notifications are cleared.
 */
private fun syncMessagesNotifications(
    chatBadgeViewModel: ChatBadgeViewModel,
    isMessagesVisible: Boolean,
    context: Context,
) {
    chatBadgeViewModel.setMessagesVisible(isMessagesVisible)
    if (isMessagesVisible) {
        clearChatNotifications(context)
    }
}

private fun openHomeTab(
    navController: NavHostController,
    onHomeReset: () -> Unit,
) {
    // The reset runs before navigating and even when Home is already current. There
    // launchSingleTop keeps the same entry, so the token change is the only signal Home gets.
    onHomeReset()
    navController.navigate(TopLevelDestination.Home.route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

internal fun openArticlesTab(
    navController: NavHostController,
    articlesTabName: MutableState<String?>,
    kind: HomePostKind,
) {
    articlesTabName.value = (
        when (kind) {
            HomePostKind.Technology -> "Technology"
            HomePostKind.News -> "News"
        }
    )
    navController.navigate(TopLevelDestination.Articles.route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

internal fun openCoursesTab(
    navController: NavHostController,
    coursesDeepLink: MutableState<String?>,
    coursesShowHub: MutableState<Boolean>,
) {
    // Opening the tab plainly clears any deep link and asks for the hub. openCoursesDeepLink does
    // the opposite, so the two flags never both request a screen.
    coursesDeepLink.value = null
    coursesShowHub.value = true
    navController.navigate(TopLevelDestination.Courses.route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

internal fun openCoursesDeepLink(
    navController: NavHostController,
    coursesShowHub: MutableState<Boolean>,
    coursesDeepLink: MutableState<String?>,
    deepLink: String,
) {
    // The hub is turned off so the deep link route is the one the Courses screen opens.
    coursesShowHub.value = false
    coursesDeepLink.value = deepLink
    navController.navigate(TopLevelDestination.Courses.route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}
