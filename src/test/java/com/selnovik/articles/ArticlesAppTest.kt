/*
 * Drives the full app through MainActivity under Robolectric at a fixed phone size, against one
 * StubServer that is shared by every test in the class. Tests reach the reader through helpers.
 * openArticlesTab taps the tab. openArticle scrolls the feed to a title and waits until the
 * WebView's last loaded HTML holds that title's heading. tapLink hands a URL to the page's
 * WebViewClient as a tap would. Every wait pumps Robolectric's main looper in 100 ms steps,
 * because the app's work is posted there. Each read or change of server state here holds the
 * server's monitor through synchronized(server).
 */
package com.selnovik.articles

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.StubPost
import com.selnovik.stubs.StubReadHistory
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.articles
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.findWebView
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The article jobs through the real app's Articles tab, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class ArticlesAppTest {
    /**
     * Not a rule on its own; the chain below runs it inside FirstRunDone.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * FirstRunDone is the outer rule, so its setup completes before the compose rule launches
     * MainActivity.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    /**
     * A label can appear on several nodes; only clickable ones are matched, and the last of them
     * in tree order is tapped.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onLast().performClick()

    /**
     * Polls for up to 30 s; each round advances the main looper by 100 ms so posted work and
     * delays can run before the node count is checked.
     */
    private fun waitGone(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** Signs in and waits for the app's return to Home, before the test moves on. */
    private fun signIn() {
        // The greeting formatted with "student" confirms the app has returned to Home as that
        // user.
        compose.signInThroughUi()
        compose.waitForText(L10n.format(L10nKey.hello, AppLanguage.Vietnamese, "student"))
    }

    private fun openArticlesTab() {
        // Waiting first makes sure the bottom bar is composed; onLast picks the last node carrying
        // the tab label, since the text may occur more than once.
        compose.waitForText(vi(L10nKey.tabArticles))
        compose.onAllNodesWithText(vi(L10nKey.tabArticles)).onLast().performClick()
    }

    /** Opens [title] from the Technology feed and waits until the reader's page holds it. */
    private fun openArticle(title: String): WebView {
        openArticlesTab()
        // The row may lie below the fold of the feed's lazy list.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(title)) }.isSuccess
        }
        click(title)
        // Matching the title's h1 with class sv-title confirms that this article's page has
        // loaded, not an earlier one.
        return waitForPage("<h1 class=\"sv-title\">$title</h1>")
    }

    /**
     * Polls until the last HTML loaded into the WebView contains part, and returns the WebView
     * whose load matched.
     */
    private fun waitForPage(part: String): WebView {
        lateinit var web: WebView
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // findWebView can return null while the reader is still composing; the round then
            // counts as not ready and polling continues.
            web = findWebView(compose.activity.window.decorView) ?: return@waitUntil false
            shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(part) == true
        }
        return web
    }

    /** The reader taps a link in the page: the WebView hands its URL to the page's client. */
    private fun tapLink(web: WebView, url: String) = compose.runOnUiThread {
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /**
     * Looks up a seeded post by slug under the server's monitor; first throws if no post matches.
     */
    private fun post(slug: String) = synchronized(server) { server.articles.posts.first { it.slug == slug } }

    @Test
    fun feedTabsShowTechnologyNewsAndSaved() {
        signIn()
        // A bookmarked history row for user id 1 on kotlin-2 is what the Saved tab is expected to
        // list.
        synchronized(server) { server.articles.histories += StubReadHistory(1, post("kotlin-2").id, bookmark = true) }
        openArticlesTab()
        compose.waitForText("Java Streams")
        click(vi(L10nKey.news))
        compose.waitForText("Tin số 25")
        click(vi(L10nKey.saved))
        compose.waitForText("Hàm và lambda")
        // Java Streams has no bookmark row, so it must leave the screen once Saved is shown.
        waitGone("Java Streams")
    }

    @Test
    fun searchFindsArticlesByTitle() {
        openArticlesTab()
        compose.waitForText("Java Streams")
        compose.onNodeWithContentDescription(vi(L10nKey.search)).performClick()
        compose.waitForText(vi(L10nKey.searchPrompt))
        // onNode requires exactly one node with a set-text action, which here is the search field.
        compose.onNode(hasSetTextAction()).performTextInput("lambda")
        compose.waitForText("Hàm và lambda")
        // The prompt text disappears once results replace it.
        waitGone(vi(L10nKey.searchPrompt))
    }

    @Test
    fun readerShowsTheArticlePageAndZoomsAnImage() {
        val web = openArticle("Coroutine")
        // The seeded post's body appears inside the page the reader built.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<p>Nội dung.</p>"))
        // The page script asks the bridge to zoom an image; the overlay opens over the reader.
        val bridge = shadowOf(web).getJavascriptInterface("SelnoVikZoom")
        bridge.javaClass.getMethod("openImage", String::class.java).invoke(bridge, "https://img.example/k3.png")
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The zoom overlay is detected by its close button's content description.
            compose.onAllNodes(hasContentDescription(vi(L10nKey.close))).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun bookmarkSavesTheArticle() {
        signIn()
        openArticle("Coroutine")
        click(vi(L10nKey.saveArticle))
        compose.waitForText(vi(L10nKey.savedArticle))
        // single throws unless exactly one history row exists for user 1 on kotlin-3, so a
        // duplicate save would also fail here.
        assertTrue(synchronized(server) { server.articles.histories.single { it.userId == 1L && it.postId == post("kotlin-3").id }.bookmark })
    }

    @Test
    fun likeCountsTheReader() {
        // A like from user 2 makes the count start at 1 before this reader acts.
        synchronized(server) { server.articles.likes += 2L to post("kotlin-1").id }
        signIn()
        openArticle("Kotlin cơ bản")
        // Another reader's like is counted first; the tap adds this reader's.
        compose.waitForText(L10n.format(L10nKey.likeCount, AppLanguage.Vietnamese, 1))
        // The like control shows its count as text, so it is found by the formatted count and the
        // tap should move it from 1 to 2.
        click(L10n.format(L10nKey.likeCount, AppLanguage.Vietnamese, 1))
        compose.waitForText(L10n.format(L10nKey.likeCount, AppLanguage.Vietnamese, 2))
        assertTrue(synchronized(server) { (1L to post("kotlin-1").id) in server.articles.likes })
    }

    @Test
    fun commentIsAddedFromTheSheet() {
        signIn()
        openArticle("Java Streams")
        // The comments button shows the count, which is 0 for this post before the test adds one.
        click(L10n.format(L10nKey.commentsCount, AppLanguage.Vietnamese, 0))
        compose.waitForText(vi(L10nKey.noCommentsYet))
        compose.onNode(hasSetTextAction()).performTextInput("Bài hay")
        compose.onNodeWithContentDescription(vi(L10nKey.sendAction)).performClick()
        compose.waitForText("Bài hay")
        compose.waitForText(L10n.format(L10nKey.commentsCount, AppLanguage.Vietnamese, 1))
        // single also proves that the server stored exactly one comment for the post.
        assertEquals("Bài hay", synchronized(server) { server.articles.comments.single { it.postId == post("java-streams").id }.content })
    }

    @Test
    fun nextLinkOpensTheNextArticleOnThePath() {
        openArticle("Hàm và lambda")
        // Previous and next on the Kotlin path (row 2) are rows 1 and 3.
        waitForPage("selnovik-article://open?slug=kotlin-1")
        val web = waitForPage("selnovik-article://open?slug=kotlin-3")
        // The custom scheme link goes to the app's client, which is expected to open kotlin-3 in
        // the reader.
        tapLink(web, "selnovik-article://open?slug=kotlin-3")
        waitForPage("<h1 class=\"sv-title\">Coroutine</h1>")
    }

    @Test
    fun webLinkOpensOutsideTheApp() {
        // Adds a post whose body holds an external https link, using an id from server.newId().
        synchronized(server) {
            server.articles.posts += StubPost(server.newId(), "TECHNOLOGY", "Liên kết", "lien-ket", "kotlin", "2026-01-09T08:00:00Z", 9,
                content = "<h2>Liên kết</h2><a href=\"https://kotlinlang.org/docs/\">docs</a>")
        }
        val web = openArticle("Liên kết")
        tapLink(web, "https://kotlinlang.org/docs/")
        // nextStartedActivity returns the Intent the app started for the link and removes it from
        // the shadow's record.
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://kotlinlang.org/docs/", started.dataString)
        // The reader stays on the article.
        compose.waitForText(vi(L10nKey.like))
    }

    /**
     * The server lives for the whole class, so data added by one test, such as the extra post or
     * the like, stays visible to tests that run after it.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
