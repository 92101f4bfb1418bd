package com.selnovik.messages

import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.ChatThreadScreen
import com.selnovik.feature.messages.ChatThreadUiState
import com.selnovik.feature.messages.MessagesInboxScreen
import com.selnovik.feature.messages.MessagesInboxUiState
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatMessageItem
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The inbox and thread screens draw their rows and hand the user's actions to the right callbacks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagesScreensTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * The test activity is not in the app's manifest: it is registered before the rule starts it.
     * Compose's process-wide snapshot notifier can stall when an earlier test class ends with its
     * dispatch queued (the looper is reset between tests); text fields then never get idle. This
     * observer sends the apply notifications itself for the duration of each test.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                val handler = Handler(Looper.getMainLooper())
                val observer = Snapshot.registerGlobalWriteObserver { handler.post { Snapshot.sendApplyNotifications() } }
                try { base.evaluate() } finally { observer.dispose() }
            }
        }
    }.around(compose)

    private fun t(key: L10nKey) = L10n.text(key, AppLanguage.Vietnamese)

    private fun row(id: Long, title: String, openJoin: Boolean = false, joined: Boolean = true) = ChatConversation(
        id = id, title = title, subtitle = "", isDirect = !openJoin, isGroup = openJoin, avatarUrl = null,
        lastMessage = "last $id", lastMessageAt = Instant.now(), unreadCount = 2, openJoin = openJoin, joined = joined,
    )

    @Test fun inboxOpensChatsAndJoinsOpenGroups() {
        val opened = mutableListOf<Long>()
        val joined = mutableListOf<Long>()
        val state = MessagesInboxUiState(conversations = listOf(row(1, "Linh"), row(2, "Community", openJoin = true, joined = false)))
        compose.setContent {
            MessagesInboxScreen(
                isAuthenticated = true, uiState = state, onRequestLogin = {}, onRequestSignUp = {},
                onRefresh = {}, onSearchQuery = {}, onClearSearch = {}, onJoin = { joined += it.id },
                onOpenConversation = { opened += it.id }, onOpenPerson = {}, onMessagePerson = {}, onFriend = {},
                onMarkConversationRead = {}, onToggleMute = {}, onOpenCreateGroup = {}, onOpenFriendRequests = {},
                onMarkAllRead = {}, onToggleSound = {},
            )
        }
        compose.onNodeWithText("Linh").performClick()
        compose.onNodeWithText("Community").performClick()
        assertEquals(listOf(1L), opened)
        assertEquals(listOf(2L), joined)
    }

    @Test fun inboxSignedOutOffersSignIn() {
        var login = 0
        compose.setContent {
            MessagesInboxScreen(
                isAuthenticated = false, uiState = MessagesInboxUiState(), onRequestLogin = { login++ }, onRequestSignUp = {},
                onRefresh = {}, onSearchQuery = {}, onClearSearch = {}, onJoin = {}, onOpenConversation = {}, onOpenPerson = {},
                onMessagePerson = {}, onFriend = {}, onMarkConversationRead = {}, onToggleMute = {}, onOpenCreateGroup = {},
                onOpenFriendRequests = {}, onMarkAllRead = {}, onToggleSound = {},
            )
        }
        compose.onNodeWithText(t(L10nKey.login)).performClick()
        assertEquals(1, login)
    }

    @Test fun threadRepliesAndAsksBeforeDeleting() {
        fun m(id: Long, text: String, sender: String) = ChatMessageItem(
            id, text, sender, "USER", Instant.now(), replyToContent = null, deleted = false, edited = false,
        )
        val sent = mutableListOf<Pair<String, Long?>>()
        val deleted = mutableListOf<Long>()
        val state = ChatThreadUiState(
            title = "Linh", subtitle = "", isDirect = true, avatarUrl = null, myUsername = "student",
            messages = listOf(m(1, "Hello there", "linh"), m(2, "Mine to delete", "student")),
        )
        compose.setContent {
            ChatThreadScreen(
                state = state, snackbarHostState = SnackbarHostState(), onBack = {}, onOpenMembers = {}, onRefresh = {},
                onOpenPerson = {}, onTogglePin = { _, _ -> }, onToggleReaction = { _, _ -> }, onForward = { _, _ -> },
                onLoadOlder = {}, onJumpTo = {}, onSend = { text, reply -> sent += text to reply }, onEdit = { _, _ -> },
                onDelete = { deleted += it }, onAttach = { _, _ -> }, onComposerChanged = { _, _ -> }, onLoadForwardChoices = {},
            )
        }
        compose.onNodeWithText("Hello there").performClick()
        compose.onNodeWithText(t(L10nKey.reply)).performClick()
        compose.onNodeWithText(t(L10nKey.composerWrite)).performTextInput("Hi!")
        compose.onNodeWithContentDescription(t(L10nKey.sendAction)).performClick()
        assertEquals(listOf("Hi!" to 1L), sent)

        compose.onNodeWithText("Mine to delete").performClick()
        compose.onNodeWithText(t(L10nKey.delete)).performClick()
        assertEquals(emptyList<Long>(), deleted) // asked first
        compose.onNodeWithText(t(L10nKey.chatDeleteMessageTitle)).assertExists()
        compose.onNodeWithText(t(L10nKey.delete)).performClick()
        assertEquals(listOf(2L), deleted)
    }
}
