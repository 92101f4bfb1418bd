package com.selnovik.messages

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.selnovik.core.auth.di.AuthNetworkModule
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.api.ChatApi
import com.selnovik.core.network.api.UserApi
import com.selnovik.core.network.model.SendChatMessageRequest
import com.selnovik.feature.messages.AddGroupMembersViewModel
import com.selnovik.feature.messages.ChatBadgeViewModel
import com.selnovik.feature.messages.ChatThreadViewModel
import com.selnovik.feature.messages.CreateGroupViewModel
import com.selnovik.feature.messages.GroupMembersViewModel
import com.selnovik.feature.messages.MessagesInboxViewModel
import com.selnovik.feature.messages.PersonProfileViewModel
import com.selnovik.feature.messages.data.ChatAlertCenter
import com.selnovik.feature.messages.data.ChatChime
import com.selnovik.feature.messages.data.ChatLinkStatus
import com.selnovik.feature.messages.data.ChatPreferences
import com.selnovik.feature.messages.data.ChatRealtime
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.stubs.friendStatus
import com.selnovik.testing.TestGraph
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The branches, rules and error paths under the messages jobs that no MessagesAppTest test takes,
 * through the app's view models, repository and socket against the stand-in server, signed in as
 * the seed user "student" (friends with linh and minh; quang asked to be a
 * friend; a direct chat with linh, the closed group "Kotlin study group" it owns, the open group
 * "SelnoVik community" it has not joined). Other users act through their own sessions.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagesJobsTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private lateinit var g: TestGraph
    private val repo by lazy { ChatRepository(g.api(), g.api(), g.safeApiCaller, g.languageStore) }
    private val realtime by lazy { ChatRealtime(g.moshi, g.baseUrl) }
    private val prefs by lazy { ChatPreferences(g.context) }
    private val chime by lazy { ChatChime(g.context, prefs) }
    private val alerts by lazy { ChatAlertCenter(g.applicationScope, g.authRepository, realtime, repo, chime) }

    @Before fun setUp() {
        Dispatchers.setMain(main)
        g = TestGraph().signedIn()
    }

    @After fun tearDown() {
        g.close()
        Dispatchers.resetMain()
        main.close()
    }

    private fun <T> onMain(block: () -> T): T = runBlocking(main) { block() }

    private fun waitUntil(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun <T> collected(flow: Flow<T>): List<T> = CopyOnWriteArrayList<T>().also { out ->
        g.applicationScope.launch { flow.collect { out += it } }
    }

    private fun conversations(): List<ChatConversation> = (runBlocking { repo.loadConversations() } as AppResult.Success).data
    private fun conversation(title: String) = conversations().first { it.title == title }
    private fun userId(name: String) = synchronized(g.server) { g.server.user(name).id }

    /** The session token and ChatApi of another seed user (a second device). */
    private fun sessionOf(username: String): Pair<String, ChatApi> {
        val token = synchronized(g.server) { g.server.openSession(g.server.user(username)).accessToken }
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        return token to AuthNetworkModule.provideRetrofit(client, g.moshi, g.baseUrl).create(ChatApi::class.java)
    }

    /** Mark all read reaches the server for the direct chat and the group alike (isDm follows the kind) and clears the tab's count. */
    @Test fun markAllReadCoversBothKindsAndClearsTheBadge() {
        val badge = onMain { ChatBadgeViewModel(repo, alerts) }
        val vm = onMain { MessagesInboxViewModel(repo, prefs, alerts, g.authRepository, g.languageStore) }
        onMain { vm.refresh() }
        waitUntil("the inbox") { vm.uiState.value.conversations.size == 3 && badge.unreadCount.value == 3 }
        onMain { vm.markAllRead() }
        waitUntil("the read notice") { vm.uiState.value.readNotice == 1 }
        assertEquals(null, vm.uiState.value.errorMessage)
        assertTrue(conversations().all { it.unreadCount == 0 })
        assertEquals(0, badge.unreadCount.value)
    }

    /** The switches are read back by a new ChatPreferences (as after a restart), and a second tap unmutes. */
    @Test fun muteAndSoundAreReadBackAndMuteTogglesOff() {
        val vm = onMain { MessagesInboxViewModel(repo, prefs, alerts, g.authRepository, g.languageStore) }
        onMain { vm.toggleMute(42L); vm.toggleSound() }
        val reread = ChatPreferences(g.context)
        assertTrue(reread.isMuted(42L))
        assertFalse(reread.soundEnabled.value)
        onMain { vm.toggleMute(42L) }
        assertFalse(ChatPreferences(g.context).isMuted(42L))
    }

    /** Befriending, from the inbox search, someone who has asked already accepts their request. */
    @Test fun befriendingSomeoneWhoAskedAcceptsTheirRequest() {
        val vm = onMain { MessagesInboxViewModel(repo, prefs, alerts, g.authRepository, g.languageStore) }
        onMain { vm.onSearchQuery("qu") }
        waitUntil("quang") { vm.uiState.value.people.any { it.username == "quang" } }
        val quang = vm.uiState.value.people.first { it.username == "quang" }
        assertEquals("PENDING_RECEIVED", quang.friendStatus)
        onMain { vm.befriend(quang) }
        waitUntil("accepted") { vm.uiState.value.people.first { it.id == quang.id }.friendStatus == "ACCEPTED" }
        assertEquals("ACCEPTED", synchronized(g.server) { g.server.friendStatus(userId("student"), quang.id) })
    }

    @Test fun unknownPersonsProfileEndsInAnError() {
        val missing = onMain { PersonProfileViewModel(SavedStateHandle(mapOf("username" to "nobody")), repo, g.languageStore) }
        waitUntil("not found") { !missing.uiState.value.isLoading }
        assertNotNull(missing.uiState.value.errorMessage)
    }

    /** The rules around a group's life that no app test meets: too few friends, the trimmed name, candidates, the owner's limits. */
    @Test fun groupRulesOnCreatingAddingAndOwning() {
        runBlocking { repo.acceptFriendRequest((repo.incomingRequests() as AppResult.Success).data.single().requestId) }
        val create = onMain { CreateGroupViewModel(repo, g.languageStore) }
        waitUntil("friends") { create.uiState.value.friends.size == 3 }
        val opened = collected(create.opened)
        onMain {
            create.onName("  Revision  ")
            create.toggle(userId("linh"))
            create.create() // one friend is not enough
        }
        onMain { create.toggle(userId("minh")); create.create() }
        waitUntil("the group") { opened.isNotEmpty() }
        val groupId = opened.single().id
        assertEquals("Revision", opened.single().title)

        // Only friends not yet in the group can be added.
        val add = onMain { AddGroupMembersViewModel(SavedStateHandle(mapOf("conversationId" to groupId)), repo, g.languageStore) }
        waitUntil("candidates") { !add.uiState.value.isLoading }
        assertEquals(listOf("quang"), add.uiState.value.candidates.map { it.username })

        val members = onMain { GroupMembersViewModel(SavedStateHandle(mapOf("conversationId" to groupId)), g.context, repo, g.authRepository, g.languageStore) }
        val renamed = collected(members.renamed)
        onMain { members.refresh() }
        waitUntil("members") { members.uiState.value.members.size == 3 && members.uiState.value.myUserId != null }
        assertEquals(userId("student"), members.uiState.value.members.first().id) // owner first
        onMain { members.leave() } // the owner of a closed group cannot leave
        assertFalse(members.uiState.value.leaving)
        onMain { members.onNameDraft("Finals"); members.rename() }
        waitUntil("renamed") { renamed.isNotEmpty() }
        assertEquals("Finals", conversations().first { it.id == groupId }.title)
        onMain { members.transfer(userId("linh")) }
        waitUntil("transferred") { members.uiState.value.ownerId == userId("linh") }
        onMain { members.remove(userId("minh")) } // no longer the owner: nothing happens
        Thread.sleep(300)
        assertEquals(3, members.uiState.value.members.size)
    }

    private fun thread(conversation: ChatConversation, repo: ChatRepository = this.repo): ChatThreadViewModel = onMain {
        ChatThreadViewModel(
            SavedStateHandle(
                mapOf(
                    "conversationId" to conversation.id, "title" to conversation.title, "direct" to conversation.isDirect,
                    "group" to conversation.isGroup, "user" to conversation.peerUsername.orEmpty(), "unread" to conversation.unreadCount,
                ),
            ),
            g.context, repo, realtime, chime, g.authRepository, g.applicationScope, g.languageStore,
        )
    }

    /** The unread divider sits on the first unread message; a refused reaction and an over-long message both end in an error. */
    @Test fun threadMarksTheFirstUnreadAndReportsRefusals() {
        val direct = conversations().first { it.isDirect }
        val vm = thread(direct)
        waitUntil("history") { vm.uiState.value.messages.size == 5 && vm.uiState.value.myUsername == "student" && vm.uiState.value.unreadDividerMessageId != null }
        val linhs = vm.uiState.value.messages.filter { it.senderName == "linh" }
        assertEquals(linhs[linhs.size - 2].id, vm.uiState.value.unreadDividerMessageId)

        val mine = vm.uiState.value.messages.first { it.senderName == "student" }
        onMain { vm.toggleReaction(mine.id, "👍") } // own message: the server refuses
        waitUntil("refused") { vm.uiState.value.errorMessage != null }
        onMain { vm.consumeError(); vm.send("x".repeat(2001), null) } // over the limit: not sent
        waitUntil("too long") { vm.uiState.value.errorMessage != null }
    }

    /** The owner can still write in the closed group their pin has locked. */
    @Test fun ownerStillWritesInTheGroupTheirPinLocks() {
        val group = conversations().first { it.title == "Kotlin study group" }
        val vm = thread(group)
        waitUntil("role") { vm.uiState.value.roomRoleReady && vm.uiState.value.messages.isNotEmpty() }
        val target = vm.uiState.value.messages.first()
        onMain { vm.togglePin(target.id, false) }
        waitUntil("pinned") { vm.uiState.value.pinned.any { it.id == target.id } && vm.uiState.value.chatLocked }
        onMain { vm.send("Announcement", null) }
        waitUntil("owner sent") { vm.uiState.value.messages.any { it.text == "Announcement" } }
    }

    /** A pin made while the thread's pinned list is on its way stays: that older list does not undo it. */
    @Test fun aPinOutlivesThePinnedListAskedForBeforeIt() {
        val listHeld = CountDownLatch(1)
        val client = g.okHttpClient.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request()).also {
                if (chain.request().url.encodedPath.endsWith("chat/pinned")) listHeld.await(10, TimeUnit.SECONDS)
            }
        }.build()
        val retrofit = AuthNetworkModule.provideRetrofit(client, g.moshi, g.baseUrl)
        val slowRepo = ChatRepository(retrofit.create(ChatApi::class.java), retrofit.create(UserApi::class.java), g.safeApiCaller, g.languageStore)
        val vm = thread(conversation("Kotlin study group"), slowRepo)
        waitUntil("role") { vm.uiState.value.roomRoleReady && vm.uiState.value.messages.isNotEmpty() }
        val target = vm.uiState.value.messages.first()
        onMain { vm.togglePin(target.id, false) }
        waitUntil("pinned") { vm.uiState.value.pinned.any { it.id == target.id } }
        listHeld.countDown()
        Thread.sleep(500)
        assertEquals(listOf(target.id), onMain { vm.uiState.value.pinned.map { it.id } })
    }

    /** A live message ends its sender's typing; a message for another chat counts up the unread badge. */
    @Test fun aMessageEndsTypingAndOneElsewhereCountsUp() {
        val direct = conversations().first { it.isDirect }
        val vm = thread(direct)
        waitUntil("online") { vm.uiState.value.liveStatus == ChatLinkStatus.Online }
        val (linhToken, linh) = sessionOf("linh")
        val linhRealtime = ChatRealtime(g.moshi, g.baseUrl)
        val linhEvents = collected(linhRealtime.open(direct.id, linhToken, userId("linh")))
        waitUntil("linh online") { linhEvents.any { it.toString().contains("Online") } }
        linhRealtime.sendTyping(direct.id, true, "linh")
        waitUntil("typing") { vm.uiState.value.peerTyping }
        runBlocking { linh.send(SendChatMessageRequest(direct.id, "Over the socket")) }
        waitUntil("live message", 1_500) { vm.uiState.value.messages.any { it.text == "Over the socket" } }
        waitUntil("typing ended by the message", 1_000) { !vm.uiState.value.peerTyping }

        // A message elsewhere reaches the alert centre: the unread count goes up.
        val notices = collected(alerts.notices)
        runBlocking { repo.loadConversations() }
        val group = conversations().first { it.title == "Kotlin study group" }
        val before = repo.unreadCount.value
        val (_, minh) = sessionOf("minh")
        runBlocking { minh.send(SendChatMessageRequest(group.id, "Notice me")) }
        waitUntil("notice") { notices.any { it.content == "Notice me" } }
        assertEquals(before + 1, repo.unreadCount.value)
    }

    /** Chat A open, chat B on top, and another watcher closing: B keeps its live messages. */
    @Test fun theNewestChatKeepsItsMessagesWhenAnotherWatcherCloses() {
        val token = runBlocking { g.sessionStore.currentSession()!!.accessToken }
        val me = userId("student")
        val direct = conversations().first { it.isDirect }
        val older = collected(realtime.open(conversation("Kotlin study group").id, token, me))
        waitUntil("online") { older.any { it.toString().contains("Online") } }
        val newest = collected(realtime.open(direct.id, token, me))
        waitUntil("newest online") { newest.any { it.toString().contains("Online") } }
        val inboxEvents = CopyOnWriteArrayList<Any>()
        val inbox = g.applicationScope.launch { realtime.open(0L, token, me).collect { inboxEvents += it } }
        waitUntil("inbox online") { inboxEvents.any { it.toString().contains("Online") } }
        inbox.cancel()
        Thread.sleep(500)

        runBlocking { sessionOf("linh").second.send(SendChatMessageRequest(direct.id, "Still here")) }
        waitUntil("live message", 5_000) { newest.any { it.toString().startsWith("Message(") && it.toString().contains("Still here") } }
    }
}
