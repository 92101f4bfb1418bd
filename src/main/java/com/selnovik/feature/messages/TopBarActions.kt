package com.selnovik.feature.messages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Caller owns menuOpen, so the button and the menu share one open flag across recompositions.
 */
@Composable
private fun RowScope.TopBarActions(
    isAuthenticated: Boolean,
    uiState: MessagesInboxUiState,
    hasUnread: Boolean,
    onOpenCreateGroup: () -> Unit,
    onOpenFriendRequests: () -> Unit,
    onMarkAllRead: () -> Unit,
    onToggleSound: () -> Unit,
    menuOpen: MutableState<Boolean>
) {
    // Signed-out users get neither the button nor the menu.
    if (!isAuthenticated) return

    IconButton(
        onClick = { menuOpen.value = true },
        modifier = Modifier.size(40.dp),
        content = {
            Icon(
                imageVector = Icons.Rounded.MoreHoriz,
                contentDescription = "More"
            )
        }
    )

    // Always composed; visibility follows menuOpen, and dismissing resets it so the button can
    // reopen it.
    InboxMoreMenu(
        expanded = menuOpen.value,
        incomingCount = uiState.incomingCount,
        hasUnread = hasUnread,
        soundEnabled = uiState.soundEnabled,
        onDismiss = { menuOpen.value = false },
        onOpenCreateGroup = onOpenCreateGroup,
        onOpenFriendRequests = onOpenFriendRequests,
        onMarkAllRead = onMarkAllRead,
        onToggleSound = onToggleSound
    )
}
