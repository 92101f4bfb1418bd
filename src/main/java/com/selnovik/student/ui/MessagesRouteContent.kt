/*
 * Binds the messages tab route to MessagesNavHost, passing on the auth status and the login and
 * sign-up callbacks and writing immersive changes to the shared bottom-bar flag. A pending
 * conversation is held as an id and a title in two MutableStates, where an id of 0L means none.
 */
package com.selnovik.student.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import com.selnovik.feature.messages.MessagesNavHost

@Suppress("ktlint:standard:function-naming")
internal class MessagesRouteContent(
    private val isAuthenticated: Boolean,
    private val onRequestLogin: () -> Unit,
    private val onRequestSignUp: () -> Unit,
    private val hideBottomBar: MutableState<Boolean>,
    private val pendingConversationId: MutableState<Long>,
    private val pendingConversationTitle: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The consumed callback resets both states to 0L and an empty title, so the same
        // conversation is not reopened on a later recomposition.
        MessagesNavHost(
            isAuthenticated = isAuthenticated,
            onRequestLogin = onRequestLogin,
            onRequestSignUp = onRequestSignUp,
            onImmersiveChanged = { hide -> hideBottomBar.value = hide },
            pendingConversationId = pendingConversationId.value.takeIf { it > 0L },
            pendingTitle = pendingConversationTitle.value,
            onPendingConversationConsumed = {
                pendingConversationId.value = 0L
                pendingConversationTitle.value = ""
            },
        )
    }
}
