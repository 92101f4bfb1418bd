/*
 * Runs the Messages tab's own navigation stack, which starts at the inbox, and turns each screen's
 * callbacks into moves between the inbox, thread, person, people search, group creation, friend
 * requests, members and add-members destinations. The current back-stack route sets an immersive
 * flag. The caller receives the flag each time it changes, and it is reset to false when the host
 * leaves composition. A conversation id handed in from outside is opened once and then reported as
 * consumed. The group members screen writes a new title or avatar into the saved state of the
 * entry beneath it.
 */
package com.selnovik.feature.messages

import android.net.Uri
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

/**
 * Nested navigation graph for the Messages tab, starting at the inbox. Any screen other than
 * the inbox is reported as immersive through [onImmersiveChanged].
 */
@Composable
fun MessagesNavHost(
    isAuthenticated: Boolean,
    onRequestLogin: () -> Unit,
    onRequestSignUp: () -> Unit,
    onImmersiveChanged: (Boolean) -> Unit = {},
    pendingConversationId: Long? = null,
    pendingTitle: String? = null,
    onPendingConversationConsumed: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val nestedRoute = backStackEntry?.destination?.route
    // The route is the destination's pattern, not the filled-in path. A null route (empty back
    // stack) or the inbox gives false, and any other pattern, such as the thread or members route,
    // gives true.
    val immersive = nestedRoute != null && nestedRoute != "messages_inbox"

    // The effect is keyed on the flag, so the callback fires only when the flag flips. Moving
    // between two non-inbox screens does not fire it again.
    LaunchedEffect(immersive) {
        onImmersiveChanged(immersive)
    }
    // Without this reset, leaving the host while a thread is open would leave the caller's
    // immersive state stuck at true.
    DisposableEffect(Unit) {
        onDispose {
            onImmersiveChanged(false)
        }
    }

    // A tapped chat notification opens its thread on top of the inbox, once.
    LaunchedEffect(pendingConversationId) {
        // A null id means there is nothing pending, so the effect does nothing and does not report
        // consumption.
        val id = pendingConversationId ?: return@LaunchedEffect
        // Non-positive ids are ignored without being consumed. For example, an id of 0 opens
        // nothing.
        if (id <= 0L) return@LaunchedEffect
        // Only the title is sent. The other thread arguments take their declared defaults.
        // Uri.encode keeps a title containing characters like "&" or "?" from breaking the query,
        // and a null title becomes an empty string.
        navController.navigate("messages_thread/$id?title=${Uri.encode(pendingTitle.orEmpty())}")
        // This is reported only after navigating. If the caller then clears the id to null, the
        // effect reruns but returns early, so each id value opens its thread once.
        onPendingConversationConsumed()
    }

    NavHost(
        navController = navController,
        startDestination = "messages_inbox",
        route = "messages_graph",
        modifier = modifier,
    ) {
        // The inbox is the start destination and has no arguments, so it is the route that clears
        // the immersive flag.
        composable("messages_inbox") {
            MessagesInboxRoute(
                isAuthenticated = isAuthenticated,
                onRequestLogin = onRequestLogin,
                onRequestSignUp = onRequestSignUp,
                onOpenThread = { conversation ->
                    navController.navigate(MessagesRoutes.threadRoute(conversation))
                },
                onOpenGroupCreate = {
                    navController.navigate("messages_group")
                },
                onOpenFriendRequests = {
                    navController.navigate("messages_requests")
                },
                onOpenPerson = { username ->
                    navController.navigate(MessagesRoutes.personRoute(username))
                },
            )
        }

        composable(
            route = "messages_person/{username}",
            arguments = listOf(navArgument("username") { type = NavType.StringType }),
        ) {
            PersonProfileRoute(
                onBack = { navController.popBackStack() },
            )
        }

        composable("messages_people") {
            PeopleSearchRoute(
                onBack = { navController.popBackStack() },
                onStarted = { conversation ->
                    navController.navigate(MessagesRoutes.threadRoute(conversation)) {
                        // The search screen is popped as the thread opens, so Back from the new
                        // thread skips the finished search.
                        popUpTo("messages_people") { inclusive = true }
                    }
                },
            )
        }

        composable("messages_group") {
            CreateGroupRoute(
                onBack = { navController.popBackStack() },
                onCreated = { conversation ->
                    navController.navigate(MessagesRoutes.threadRoute(conversation)) {
                        // The same applies here: the group-creation form is removed, so Back from
                        // the new group's thread does not return to it.
                        popUpTo("messages_group") { inclusive = true }
                    }
                },
            )
        }

        composable("messages_requests") {
            FriendRequestsRoute(
                onBack = { navController.popBackStack() },
                onOpenConversation = { conversation ->
                    navController.navigate(MessagesRoutes.threadRoute(conversation))
                },
            )
        }

        // Every query argument has a default. This lets callers, such as the pending-notification
        // navigation, give only the id and optionally a title.
        composable(
            route = "messages_thread/{conversationId}?title={title}&subtitle={subtitle}&direct={direct}&group={group}&avatar={avatar}&user={user}&unread={unread}",
            arguments = listOf(
                navArgument("conversationId") { type = NavType.LongType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("subtitle") { type = NavType.StringType; defaultValue = "" },
                navArgument("direct") { type = NavType.BoolType; defaultValue = false },
                navArgument("group") { type = NavType.BoolType; defaultValue = false },
                navArgument("avatar") { type = NavType.StringType; defaultValue = "" },
                navArgument("user") { type = NavType.StringType; defaultValue = "" },
                navArgument("unread") { type = NavType.IntType; defaultValue = 0 },
            ),
        ) { entry ->
            val conversationId =
                entry.arguments?.getLong("conversationId") ?: 0L
            // If the arguments are missing, the conversation id falls back to 0L. Here it is used
            // only to build the members route.
            ChatThreadRoute(
                onBack = { navController.popBackStack() },
                onOpenMembers = {
                    navController.navigate(MessagesRoutes.membersRoute(conversationId))
                },
                onOpenPerson = { username ->
                    navController.navigate(MessagesRoutes.personRoute(username))
                },
            )
        }

        composable(
            route = "messages_members/{conversationId}",
            arguments = listOf(
                navArgument("conversationId") { type = NavType.LongType },
            ),
        ) { entry ->
            val conversationId = entry.arguments?.getLong("conversationId") ?: 0L
            // Leaving pops back to the inbox and keeps it, so the thread and members entries
            // beneath are dropped. A rename or avatar change is stored under "groupTitle" or
            // "groupAvatar" on the previous entry, which is the thread when the members screen was
            // opened from it.
            GroupMembersRoute(
                onBack = { navController.popBackStack() },
                onOpenPerson = { username ->
                    navController.navigate(MessagesRoutes.personRoute(username))
                },
                onOpenAddMembers = {
                    navController.navigate(MessagesRoutes.addMembersRoute(conversationId))
                },
                onLeaveCompleted = {
                    navController.popBackStack("messages_inbox", inclusive = false)
                },
                onConversationRenamed = { newTitle ->
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        "groupTitle",
                        newTitle,
                    )
                },
                onConversationAvatarChanged = { avatarUrl ->
                    navController.previousBackStackEntry?.savedStateHandle?.set(
                        "groupAvatar",
                        avatarUrl,
                    )
                },
            )
        }

        composable(
            route = "messages_members/{conversationId}/add",
            arguments = listOf(
                navArgument("conversationId") { type = NavType.LongType },
            ),
        ) {
            // This screen receives only a Back callback. Its conversation id travels in the route
            // arguments.
            AddGroupMembersRoute(
                onBack = { navController.popBackStack() },
            )
        }
    }
}
