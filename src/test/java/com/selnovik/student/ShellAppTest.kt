/*
 * Drives the running app's shell through MainActivity against one StubServer shared by the whole
 * class, and the server's state carries over between tests. FirstRunDone runs ahead of the compose
 * rule, so each test starts on the tabs. Tests feed in deep links as new intents and call
 * ChatFirebaseService directly, as a push would. They then read the outcome from the server's
 * state, the activity or Robolectric's notification shadow. Server state is touched only under
 * synchronized(server), and every wait advances the paused main looper so the app's delays pass.
 */
package com.selnovik.student

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.RemoteMessage
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.ChatBadgeViewModel
import com.selnovik.student.push.ChatFirebaseService
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.accounts
import com.selnovik.stubs.chat
import com.selnovik.stubs.unread
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The shell's jobs through the real SelnoVikApp and MainActivity against the stand-in server: the
 * deep links, install and push registration, the chat push and its tap, and the tabs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class ShellAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The compose rule carries no annotation of its own. RuleChain puts FirstRunDone outside it,
     * so the onboarding flags are written before MainActivity launches.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    /**
     * A getter, so each read returns every notification posted so far through Robolectric's shadow
     * NotificationManager.
     */
    private val notifications get() = shadowOf(
        ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java),
    ).allNotifications

    /**
     * Each poll idles the main looper for 100 ms, so posted work and delays run, and then checks
     * the condition. waitUntil gives up after 30 s.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** Hands [intent] to the running singleTask activity, as Android does for a new launch. */
    private fun deliver(intent: Intent) = compose.runOnUiThread {
        val launch = compose.activity.intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
        // ActivityScenario finds its activity by the launch intent: put it back so the rule can close.
        compose.activity.intent = launch
    }

    /**
     * The explicit class makes the view intent go to MainActivity instead of being resolved
     * through intent filters.
     */
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(compose.activity, MainActivity::class.java)

    /**
     * Takes the last node with that label, since the label text can be on screen more than once.
     */
    private fun tab(key: L10nKey) = compose.onAllNodesWithText(vi(key)).onLast().performClick()

    private val linhChat get() = synchronized(server) {
        // Finds the direct conversation whose members include both linh and student. first throws
        // if there is none.
        server.chat.conversations.first { it.direct && server.user("linh").id in it.members && server.user("student").id in it.members }.id
    }

    private fun chatPush(conversationId: Long) = Robolectric.buildService(ChatFirebaseService::class.java).create().get()
        .onMessageReceived(
            RemoteMessage.Builder("x").addData("conversationId", conversationId.toString())
                .addData("title", "Linh Pham").addData("body", "Hello").build(),
        )

    @Test
    fun paymentReturnLinkReachesTheBusWhileRunningAndAtLaunch() {
        compose.waitForText(vi(L10nKey.tabHome))
        deliver(view("selnovik://payment/result?orderCode=ORD-1"))
        // The link's orderCode query parameter ends up in the bus's pending value.
        assertEquals("ORD-1", compose.activity.paymentReturnBus.pending.value?.orderCode)
        // At launch: the link is the intent that creates the activity.
        Robolectric.buildActivity(MainActivity::class.java, view("selnovik://payment/result?orderCode=ORD-2")).create().destroy()
        assertEquals("ORD-2", compose.activity.paymentReturnBus.pending.value?.orderCode)

    }

    @Test
    fun oauthReturnLinkOpensTheLoginSheetAndSignsIn() {
        compose.waitForText(vi(L10nKey.tabHome))
        // Redirects are off, so the server's 302 comes back and its Location, the app link with a
        // one-time exchange code, is read instead of followed.
        val location = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(server.baseUrl + "oauth2/authorization/google?client=android").build())
            .execute().use { it.header("Location")!! }
        deliver(view(location))
        compose.waitForText(L10n.format(L10nKey.hello, AppLanguage.Vietnamese, "student"))
        // No email-or-username field is left, which means the login sheet has closed.
        assertTrue(compose.onAllNodesWithText(vi(L10nKey.emailOrUser)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun signingInRegistersTheInstallAsksForNotificationsAndCountsUnreadChats() {
        // Cleared so that the wait below can pass only on a registration made during this test.
        synchronized(server) { server.accounts.installations.clear() }
        compose.waitForText(vi(L10nKey.tabHome))
        // No permission is requested before signing in.
        assertNull(shadowOf(compose.activity).lastRequestedPermission)

        compose.signInThroughUi()
        waitFor { synchronized(server) { server.accounts.installations.isNotEmpty() } }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(compose.activity).lastRequestedPermission!!.requestedPermissions)
        // The seed student has unread chats (3, fewer once another test has read one).
        val unread = synchronized(server) {
            val me = server.user("student").id
            server.chat.conversations.filter { me in it.members }.sumOf { server.unread(it, me) }
        }
        // The tab's badge reads this count (Material3 keeps the badge out of the semantics tree).
        val badge = ViewModelProvider(compose.activity)[ChatBadgeViewModel::class.java]
        // The check unread > 0 stops the wait from passing on a badge that is still zero.
        waitFor { badge.unreadCount.value == unread.toInt() && unread > 0 }
    }

    @Test
    fun newPushTokenRegistersWhenSignedIn() {
        compose.signInThroughUi()
        Robolectric.buildService(ChatFirebaseService::class.java).create().get().onNewToken("device-token-1")
        // The server maps the token to the signed-in user's id once the registration reaches it.
        waitFor { synchronized(server) { server.accounts.fcmTokens["device-token-1"] == server.user("student").id } }
    }

    @Test
    fun chatPushShowsANotificationWhoseTapOpensTheConversation() {
        compose.signInThroughUi()
        compose.waitForText(L10n.format(L10nKey.hello, AppLanguage.Vietnamese, "student"))
        chatPush(linhChat)
        // single fails unless exactly one notification was posted.
        val posted = notifications.single()

        // The notification's PendingIntent intent is handed to the running activity as a new
        // intent, the way a tap would deliver it.
        deliver(shadowOf(posted.contentIntent).savedIntent)
        compose.waitForText("Right. Shall we revise tonight?")
        // Opened as the direct chat it is, so it is marked read on the server.
        waitFor { synchronized(server) { server.unread(server.chat.conversations.first { it.id == linhChat }, server.user("student").id) == 0L } }
    }

    @Test
    fun chatPushIsQuietWhileThatChatIsOnScreen() {
        compose.signInThroughUi()
        tab(L10nKey.tabMessages)
        compose.waitForText("Linh Pham")
        compose.onAllNodesWithText("Linh Pham").onFirst().performClick()
        compose.waitForText("Right. Shall we revise tonight?")
        chatPush(linhChat)
        // Checked right after the push with that chat open: nothing was posted.
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun eachTabShowsItsSignedOutScreen() {
        // Each pair maps a tab to the text its signed-out screen shows. Home comes last, so the
        // loop leaves Home and then comes back to it.
        val screens = listOf(
            L10nKey.tabArticles to L10nKey.saved, L10nKey.tabCourses to L10nKey.searchCourses,
            L10nKey.tabMessages to L10nKey.loginChatTitle, L10nKey.tabProfile to L10nKey.loginAccountTitle,
            L10nKey.tabHome to L10nKey.loginHomeTitle,
        )
        compose.waitForText(vi(L10nKey.loginHomeTitle))
        for ((tabKey, shown) in screens) {
            tab(tabKey)
            compose.waitForText(vi(shown))
        }
    }

    companion object {
        /**
         * One server serves the whole class, so each test sees whatever earlier tests left in it.
         */
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
