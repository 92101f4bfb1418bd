/*
 * Drives the signed-in app end to end under Robolectric on a fixed phone-sized screen. It taps
 * through the Messages tab, chats, groups and friend requests, then checks the result on screen
 * and in the stub server's in-memory state. One StubServer is started before the class and stopped
 * after it, so every test sees what earlier tests left behind; lookups therefore go by text or
 * name, and threads are scrolled to a message rather than read by position. Every read of server
 * state takes the server's monitor. Waits idle the main looper in 100 ms steps until a condition
 * holds.
 */
package com.selnovik.messages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.StubFriendRequest
import com.selnovik.stubs.StubUser
import com.selnovik.stubs.chatLocked
import com.selnovik.stubs.stompFrame
import com.selnovik.stubs.unread
import java.io.File
import java.time.Instant
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocketListener
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.junit.Assert.fail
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
    /**
     * Not a rule on its own: it runs only as the innermost link of the chain below, so the
     * activity starts after the outer rules' before() and ends before their after().
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule is outermost, so SnapshotNotifications registers its observer before FirstRunDone
     * and the activity start, and disposes it after both have finished.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(SnapshotNotifications()).around(FirstRunDone()).around(compose)

    /**
     * Shared entry point for most tests: sign in, open the tab, then wait for a seeded
     * conversation title as the sign that the inbox has loaded.
     */
    private fun openMessagesTab() {
        compose.signInThroughUi()
        // The tab label can match more than one node, so the last match is the one tapped.
        compose.onAllNodesWithText(vi(L10nKey.tabMessages)).onLast().performClick()
        compose.waitForText("Linh Pham")
    }

    @Test fun opensAChatFromTheTabAndSends() {
        openMessagesTab()
        compose.onAllNodesWithText("Linh Pham").onFirst().performClick()
        compose.waitForText("Right. Shall we revise tonight?")
        // The composer is picked out by its placeholder text as well as its edit action.
        compose.onNode(hasSetTextAction() and hasText(vi(L10nKey.composerWrite))).performTextInput("On my way")
        compose.onNodeWithContentDescription(vi(L10nKey.sendAction)).performClick()
        compose.waitForText("On my way")
        // Checks the message reached the server, not just the local list.
        assertTrue(synchronized(server) { server.chat.messages.any { it.content == "On my way" } })
        composer().performTextInput("```print hello```") // one-line code: no language label taken from it
        send()
        compose.waitForText("print hello")
    }

    /**
     * Quang's pending request is part of the seed, so the Accept button exists without any set-up
     * here.
     */
    @Test fun acceptsAFriendRequestAndLandsInTheChat() {
        openMessagesTab()
        compose.onNodeWithContentDescription("More").performClick()
        compose.onAllNodesWithText(vi(L10nKey.friendRequestsTitle)).onLast().performClick()
        // Same polling as idleUntil, written out: each pass advances the paused main looper 100
        // ms, then looks for any node whose text contains "quang".
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasText("quang", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNode(hasText(vi(L10nKey.accept)) and hasClickAction()).performClick()
        compose.waitForText(vi(L10nKey.composerWrite))
        // Ids are read under one lock so both come from the same server state.
        val (me, quang) = synchronized(server) { server.user("student").id to server.user("quang").id }
        assertEquals("ACCEPTED", synchronized(server) { server.friendStatus(me, quang) })
    }

    /**
     * With Robolectric's paused looper, posted and delayed main-thread work runs only when the
     * looper is advanced. Each poll advances it by 100 ms before checking the condition, so with
     * the default 30_000 ms the check runs for up to 30 seconds of wall time.
     */
    private fun idleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * All server access funnels through here so every read and write holds the same monitor as the
     * other synchronized(server) blocks.
     */
    private fun <T> onServer(block: StubServer.() -> T): T = synchronized(server) { server.block() }

    /**
     * first throws if no conversation has that name, failing the test early.
     */
    private fun conversationNamed(name: String) = onServer { chat.conversations.first { it.name == name } }

    /**
     * A direct conversation is the one flagged direct whose member ids include both users; group
     * chats holding both are skipped.
     */
    private fun direct(a: String, b: String) = onServer {
        chat.conversations.first { it.direct && user(a).id in it.members && user(b).id in it.members }
    }

    /** [username] calls the stand-in's REST API with a token of their own, as another device would. */
    private fun asUser(username: String, path: String, json: String) {
        // Opens a fresh session on the stub for that user, so the call is made as them and not as
        // the signed-in student.
        val token = onServer { openSession(user(username)).accessToken }
        val request = Request.Builder().url(server.baseUrl + path).header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // Runs synchronously and closes the response at once; the status code is not checked, so a
        // refused call shows up only through later waits.
        OkHttpClient().newCall(request).execute().close()
    }

    /**
     * Waiting for the composer placeholder shows that the thread screen, not just the tap, has
     * completed.
     */
    private fun openChat(title: String) {
        openMessagesTab()
        compose.onAllNodesWithText(title).onFirst().performClick()
        compose.waitForText(vi(L10nKey.composerWrite))
    }

    /** Scrolls the thread to the message showing [text] (earlier tests add messages below the seed). */
    private fun show(text: String) {
        // Waits until some scrollable container exists, then scrolls the first one until a node
        // with the text is composed and visible.
        idleUntil { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    }

    /**
     * Tapping a message opens its menu; the chosen item's label is waited for and the last match
     * tapped, since the label text may also appear elsewhere on screen.
     */
    private fun messageMenu(text: String, item: L10nKey) {
        show(text)
        compose.onAllNodesWithText(text).onLast().performClick()
        compose.waitForText(vi(item))
        compose.onAllNodesWithText(vi(item)).onLast().performClick()
    }

    /**
     * onNode requires exactly one match, so this assumes a single text field on the thread screen.
     */
    private fun composer() = compose.onNode(hasSetTextAction())

    /** Taps send once the button is back: while a message is on its way it shows progress instead. */
    private fun send() {
        idleUntil { compose.onAllNodes(hasContentDescription(vi(L10nKey.sendAction))).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(vi(L10nKey.sendAction)).performClick()
    }

    /**
     * The options button is matched only inside a node that has the title as an ancestor, so it
     * belongs to that conversation's row.
     */
    private fun rowOptions(title: String) =
        compose.onNode(hasContentDescription(vi(L10nKey.conversationOptions)) and hasAnyAncestor(hasText(title))).performClick()

    @Test fun inboxSearchBefriendsAndMessagesAPerson() {
        openMessagesTab()
        // Search goes through the inbox's search field, found by its prompt text.
        compose.onNode(hasSetTextAction() and hasText(vi(L10nKey.chatSearchPrompt))).performTextInput("Binh")
        compose.waitForText("Binh Tran")
        compose.onNode(hasText(vi(L10nKey.addFriend)) and hasClickAction()).performClick()
        compose.waitForText(vi(L10nKey.chatFriendPendingSent))
        // Binh Tran's username on the server is "secure".
        assertEquals("PENDING_SENT", onServer { friendStatus(user("student").id, user("secure").id) })
        compose.onNode(hasText(vi(L10nKey.sendMessage)) and hasClickAction()).performClick()
        compose.waitForText(vi(L10nKey.composerWrite))
        compose.waitForText("Binh Tran")
    }

    @Test fun joinsTheOpenGroupFromTheInbox() {
        openMessagesTab()
        compose.onNodeWithText("SelnoVik community").performClick()
        // Waits for the join to land on the server before checking that the group's history shows.
        idleUntil { onServer { user("student").id in conversationNamed("SelnoVik community").members } }
        compose.waitForText("Hello everyone")
    }

    /**
     * Both switches are checked in SharedPreferences, where they persist.
     */
    @Test fun mutesAConversationAndSwitchesTheSound() {
        openMessagesTab()
        rowOptions("Linh Pham")
        compose.onNodeWithText(vi(L10nKey.muteOn)).performClick()
        compose.onNodeWithContentDescription(vi(L10nKey.chatMuted)).assertExists()
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText(vi(L10nKey.chatSoundOff)).performClick()
        val prefs = compose.activity.getSharedPreferences("selnovik_chat", Context.MODE_PRIVATE)
        // The default of true means the test fails if the key was never written.
        assertFalse(prefs.getBoolean("message_sound", true))
        // Muted conversations are stored as a string set of conversation ids; only the Linh direct
        // chat should be there.
        assertEquals(setOf(direct("student", "linh").id.toString()), prefs.getStringSet("muted_conversations", null))
    }

    @Test fun marksOneThenAllRead() {
        val (dm, group) = direct("student", "linh") to conversationNamed("Kotlin study group")
        // Messages are posted as other users before the tab opens, so both chats start with unread
        // messages.
        asUser("linh", "chat/send", """{"conversationId":${dm.id},"content":"Unread one"}""")
        asUser("minh", "chat/send", """{"conversationId":${group.id},"content":"Unread two"}""")
        openMessagesTab()
        // The group's preview text showing means the inbox holds the new messages.
        compose.waitForText("Unread two")
        val me = onServer { user("student").id }
        rowOptions("Linh Pham")
        compose.onNodeWithText(vi(L10nKey.markRead)).performClick()
        // unread returns a Long, hence the 0L comparison.
        idleUntil { onServer { unread(dm, me) } == 0L }
        // The group still having unread messages proves the row option marked only one chat.
        assertTrue(onServer { unread(group, me) } > 0)
        compose.onNodeWithContentDescription("More").performClick()
        // The same label in the overflow menu marks every conversation read.
        compose.onNodeWithText(vi(L10nKey.markRead)).performClick()
        idleUntil { onServer { unread(group, me) } == 0L }
    }

    @Test fun createsAGroupWithTwoFriends() {
        openMessagesTab()
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText(vi(L10nKey.createGroup)).performClick()
        compose.waitForText("Minh Le")
        compose.onNode(hasSetTextAction() and hasText(vi(L10nKey.chatNameGroup))).performTextInput("Study trio")
        compose.onNodeWithText("Linh Pham").performClick()
        compose.onNodeWithText("Minh Le").performClick()
        compose.onNode(hasText(vi(L10nKey.create)) and hasClickAction()).performClick()
        compose.waitForText(vi(L10nKey.composerWrite))
        val group = conversationNamed("Study trio")
        // userById must find each member id; a missing user throws and fails the test.
        assertEquals(setOf("student", "linh", "minh"), onServer { group.members.map { userById(it)!!.username }.toSet() })
    }

    @Test fun ownerAddsAFriendToTheGroupAndRemovesThem() {
        // Adds user thao and an already accepted friendship straight into the server's lists, so
        // thao shows up as an add candidate without any UI steps.
        onServer {
            val thao = StubUser(newId(), "thao", "thao@selnovik.test", "0900000009", SEED_PASSWORD, "Thao", "Do").also { users += it }
            chat.friendRequests += StubFriendRequest(newId(), user("student").id, thao.id, Instant.now()).apply { status = "ACCEPTED" }
        }
        openChat("Kotlin study group")
        compose.onNodeWithContentDescription(vi(L10nKey.chatViewMembers)).performClick()
        compose.waitForText("Minh Le")
        compose.onNodeWithContentDescription(vi(L10nKey.addMembers)).performClick()
        compose.waitForText("Thao Do")
        compose.onNodeWithText("Thao Do").performClick()
        compose.onNode(hasText(vi(L10nKey.add)) and hasClickAction()).performClick()
        // The expected header is the member count formatted in Vietnamese with 4, the count once
        // Thao has joined.
        compose.waitForText(L10n.format(L10nKey.memberCount, AppLanguage.Vietnamese, 4))
        val group = conversationNamed("Kotlin study group")
        val thao = onServer { user("thao").id }
        assertTrue(onServer { thao in group.members })
        // The remove button is matched inside Thao's row and scrolled into view first, since the
        // row can sit below the visible area.
        compose.onNode(hasText(vi(L10nKey.removeFromGroup)) and hasAnyAncestor(hasText("Thao Do"))).performScrollTo().performClick()
        compose.onNodeWithText(vi(L10nKey.confirm)).performClick()
        // Waits for the server to drop Thao after the confirm tap.
        idleUntil { onServer { thao !in group.members } }
    }

    @Test fun opensAPersonsPublicProfile() {
        openChat("Linh Pham")
        compose.onAllNodesWithText("Linh Pham").onFirst().performClick()
        // "Streak" appearing means the profile screen has loaded.
        compose.waitForText("Streak")
        compose.onAllNodesWithText("Kotlin basics", substring = true).onFirst().assertExists()
    }

    @Test fun repliesToAMessage() {
        openChat("Linh Pham")
        messageMenu("Yes! The last question was tricky.", L10nKey.reply)
        composer().performTextInput("The scope one")
        send()
        compose.waitForText("The scope one")
        val replied = onServer { chat.messages.first { it.content == "Yes! The last question was tricky." }.id }
        // The new message's replyToMessageId must point at the quoted message's id.
        assertEquals(replied, onServer { chat.messages.first { it.content == "The scope one" }.replyToMessageId })
    }

    @Test fun editsThenDeletesOwnMessage() {
        openChat("Linh Pham")
        // The misspelling makes the text unique, so later lookups find only this message.
        composer().performTextInput("Typo mesage")
        send()
        compose.waitForText("Typo mesage")
        messageMenu("Typo mesage", L10nKey.edit)
        // Editing puts the old text in the composer; replacement overwrites it instead of
        // appending.
        composer().performTextReplacement("Fixed message")
        send()
        compose.waitForText("Fixed message")
        val message = onServer { chat.messages.first { it.content == "Fixed message" } }
        // editedAt being set shows the server took an edit, not a second send.
        assertNotNull(message.editedAt)
        messageMenu("Fixed message", L10nKey.delete)
        // The confirm button is the last clickable Delete node, after the menu item already
        // tapped.
        compose.onAllNodes(hasText(vi(L10nKey.delete)) and hasClickAction()).onLast().performClick()
        // Reads deleted on the message object fetched earlier, so it sees a change made to that
        // same object on the server.
        idleUntil { onServer { message.deleted } }
    }

    @Test fun reactsToAMessage() {
        openChat("Linh Pham")
        show("Yes! The last question was tricky.")
        // A plain tap on the message opens the menu holding the emoji row.
        compose.onNodeWithText("Yes! The last question was tricky.").performClick()
        compose.onNodeWithText("😂").performClick()
        compose.waitForText("😂 1")
        val me = onServer { user("student").id }
        // Reactions map each emoji to the set of user ids who chose it; only the student should
        // have this one.
        assertEquals(setOf(me), onServer { chat.messages.first { it.content == "Yes! The last question was tricky." }.reactions["😂"] })
    }

    @Test fun ownerPinsInTheClosedGroupAndSeesThePinnedBar() {
        openChat("Kotlin study group")
        messageMenu("Thanks for adding me", L10nKey.chatPinAndLock)
        // The pinned bar shows the sender's username before the text.
        compose.waitForText("minh: Thanks for adding me")
        assertTrue(onServer { chatLocked(conversationNamed("Kotlin study group")) })
        // The app ignores a pin tap while its pin request is still on the way (the socket's event
        // can show the pin first), so, as a user would, this taps again until the group unlocks.
        repeat(5) {
            messageMenu("Thanks for adding me", L10nKey.chatUnpin)
            // runCatching turns a 5 s wait timeout into a failed result, so the loop can tap Unpin
            // again.
            val unlocked = runCatching { idleUntil(5_000) { onServer { !chatLocked(conversationNamed("Kotlin study group")) } } }
            // Returns from the test itself, ending it as passed.
            if (unlocked.isSuccess) return
        }
        fail("the group stays locked")
    }

    @Test fun forwardsAMessageToAnotherChat() {
        openChat("Linh Pham")
        messageMenu("Which one, the coroutine scope?", L10nKey.forward)
        compose.waitForText("Kotlin study group")
        compose.onNodeWithText("Kotlin study group").performClick()
        val group = conversationNamed("Kotlin study group")
        // Forwarding is checked on the server: a copy with the same text must land in the group.
        idleUntil { onServer { chat.messages.any { it.conversationId == group.id && it.content == "Which one, the coroutine scope?" } } }
    }

    @Test fun suggestsAMentionInAGroup() {
        openChat("Kotlin study group")
        // Typing "@" plus the first letters brings up the matching member's handle as a
        // suggestion.
        composer().performTextInput("@mi")
        compose.waitForText("@minh")
        compose.onNodeWithText("@minh").performClick()
        send()
        val group = conversationNamed("Kotlin study group")
        // Choosing the suggestion fills the composer with exactly "@minh", which is what gets
        // sent.
        idleUntil { onServer { chat.messages.any { it.conversationId == group.id && it.content == "@minh" } } }
    }

    @Test fun uploadsAndSendsAFile() {
        // The file is written to the app's cache dir so a file Uri to it can be handed back as the
        // picker's result.
        val file = File(compose.activity.cacheDir, "notes.txt").apply { writeText("Lesson notes") }
        openChat("Linh Pham")
        compose.onNodeWithContentDescription(vi(L10nKey.chatAttachment)).performClick()
        compose.onNodeWithText(vi(L10nKey.chatFile)).performClick()
        // The attachment menu must start an activity for a result; the shadow records that call
        // instead of launching anything.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Answers that request with RESULT_OK and the file's Uri, as a picker app would.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForText("notes.txt")
        // Assumes the upload is the newest message on the server.
        val sent = onServer { chat.messages.last() }
        // Checks the message kind and the bytes the server stored for the upload in one
        // comparison.
        assertEquals("DOCUMENT" to "Lesson notes", sent.attachmentType to onServer { chat.uploads.values.last().bytes.decodeToString() })
    }

    @Test fun anotherUsersMessageReactionAndTypingArriveLive() {
        val dm = direct("student", "linh")
        openChat("Linh Pham")
        // Sent over REST as Linh, so the text can only reach this open thread through the live
        // socket.
        asUser("linh", "chat/send", """{"conversationId":${dm.id},"content":"Live from Linh"}""")
        compose.waitForText("Live from Linh")
        val mine = onServer { chat.messages.first { it.content == "Hi Linh, did you finish the quiz?" }.id }
        // Reacts as Linh to the student's seed message.
        asUser("linh", "chat/messages/$mine/reactions", """{"emoji":"🔥"}""")
        // Scrolled to again on each try, since the thread may still move on to the newest message.
        idleUntil {
            show("Hi Linh, did you finish the quiz?")
            compose.onAllNodesWithText("🔥 1").fetchSemanticsNodes().isNotEmpty()
        }
        val token = onServer { openSession(user("linh")).accessToken }
        // The ws URL is the http base URL with its scheme switched; the listener ignores all
        // incoming frames.
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url(server.baseUrl.replaceFirst("http", "ws") + "ws/000/linh/websocket").build(),
            object : WebSocketListener() {},
        )
        // CONNECT carries Linh's bearer token; its headers are built with escape=false, unlike the
        // SEND frame.
        socket.send(server.json(listOf(stompFrame("CONNECT", listOf("accept-version" to "1.2", "Authorization" to "Bearer $token"), escape = false))))
        // A typing event for the direct chat; the student's open thread should show the typing
        // label.
        socket.send(server.json(listOf(stompFrame("SEND", listOf("destination" to "/app/chat.typing"), """{"conversationId":${dm.id},"typing":true}"""))))
        compose.waitForText(vi(L10nKey.chatTyping))
        // Code 1000 is a normal close.
        socket.close(1000, null)
    }

    /**
     * The chat is not open, so the message can only arrive through the inbox's live updates.
     */
    @Test fun messageForAChatNotOnScreenBumpsTheInbox() {
        val dm = direct("student", "linh")
        openMessagesTab()
        asUser("linh", "chat/send", """{"conversationId":${dm.id},"content":"Ping from Linh"}""")
        compose.waitForText("Ping from Linh")
        // The row must show the server's current unread count for the student as text.
        val count = onServer { unread(dm, user("student").id) }.toString()
        compose.onNode(hasText("Linh Pham") and hasText("Ping from Linh") and hasText(count)).assertExists()
    }

    /**
     * Compose's process-wide snapshot notifier can stall when an earlier test class ends with its
     * dispatch queued (the looper is reset between tests); text fields then never get idle. This
     * sends the apply notifications itself while each test runs.
     */
    private class SnapshotNotifications : ExternalResource() {
        /**
         * Held between before() and after() so the same registration is disposed.
         */
        private var observer: androidx.compose.runtime.snapshots.ObserverHandle? = null

        override fun before() {
            // Bound to the main looper, so notifications run where Compose reads them and only
            // when the looper is advanced.
            val handler = Handler(Looper.getMainLooper())
            // Every global snapshot write posts one sendApplyNotifications call, so a write is
            // never left waiting on a stalled notifier.
            observer = Snapshot.registerGlobalWriteObserver { handler.post { Snapshot.sendApplyNotifications() } }
        }

        override fun after() {
            // Null-safe because before() may not have run if an earlier rule failed.
            observer?.dispose()
        }
    }

    /**
     * The server lives for the whole class, which is why tests share its state.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
