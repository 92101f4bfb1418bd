package com.selnovik.messages

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.chat
import com.selnovik.stubs.friendStatus
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The messages jobs through the real app: the Messages tab, a chat and its composer, friend requests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class MessagesAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(SnapshotNotifications()).around(FirstRunDone()).around(compose)

    private fun openMessagesTab() {
        compose.signInThroughUi()
        compose.onAllNodesWithText(vi(L10nKey.tabMessages)).onLast().performClick()
        compose.waitForText("Linh Pham")
    }

    @Test fun opensAChatFromTheTabAndSends() {
        openMessagesTab()
        compose.onAllNodesWithText("Linh Pham").onFirst().performClick()
        compose.waitForText("Right. Shall we revise tonight?")
        compose.onNode(hasSetTextAction() and hasText(vi(L10nKey.composerWrite))).performTextInput("On my way")
        compose.onNodeWithContentDescription(vi(L10nKey.sendAction)).performClick()
        compose.waitForText("On my way")
        assertTrue(synchronized(server) { server.chat.messages.any { it.content == "On my way" } })
    }

    @Test fun acceptsAFriendRequestAndLandsInTheChat() {
        openMessagesTab()
        compose.onNodeWithContentDescription("More").performClick()
        compose.onAllNodesWithText(vi(L10nKey.friendRequestsTitle)).onLast().performClick()
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasText("quang", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasText(vi(L10nKey.accept)) and hasClickAction()).performClick()
        compose.waitForText(vi(L10nKey.composerWrite))
        val (me, quang) = synchronized(server) { server.user("student").id to server.user("quang").id }
        assertEquals("ACCEPTED", synchronized(server) { server.friendStatus(me, quang) })
    }

    /**
     * Compose's process-wide snapshot notifier can stall when an earlier test class ends with its
     * dispatch queued (the looper is reset between tests); text fields then never get idle. This
     * sends the apply notifications itself while each test runs.
     */
    private class SnapshotNotifications : ExternalResource() {
        private var observer: androidx.compose.runtime.snapshots.ObserverHandle? = null

        override fun before() {
            val handler = Handler(Looper.getMainLooper())
            observer = Snapshot.registerGlobalWriteObserver { handler.post { Snapshot.sendApplyNotifications() } }
        }

        override fun after() {
            observer?.dispose()
        }
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
