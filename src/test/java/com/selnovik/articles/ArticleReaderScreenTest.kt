/*
 * Renders ArticleReaderScreen alone in a plain ComponentActivity from one fixed
 * ArticleReaderUiState, then checks two things: the HTML handed to its WebView, and the comment
 * sheet's Compose nodes. The RuleChain registers the activity with Robolectric's package manager
 * before the compose rule launches it, so the order of the two rules matters. Every callback is a
 * lambda, and the ones under test record into local lists. Assertions therefore check what the
 * screen passes out, with no view model involved. Labels are resolved through L10n in Vietnamese
 * so the text finders match the screen's strings.
 */
package com.selnovik.articles

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.articles.ArticleReaderScreen
import com.selnovik.feature.articles.ArticleReaderUiState
import com.selnovik.feature.articles.model.ArticleComment
import com.selnovik.feature.articles.model.ArticleDetail
import com.selnovik.feature.articles.model.ArticleLink
import com.selnovik.feature.articles.model.ArticleNeighbors
import com.selnovik.feature.articles.model.ReadStatus
import com.selnovik.testing.findWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reader screen draws the article page (encoded prev/next links, zoom hooks) and the comment sheet's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleReaderScreenTest {
    /**
     * Not annotated as a rule itself; JUnit runs it only as the inner rule of the chain below.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /** The test activity is not in the app's manifest: it is registered before the rule starts it. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            // Runs before base.evaluate(), which is where the compose rule starts
            // ComponentActivity; without this entry Robolectric could not resolve the activity to
            // launch it.
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }.around(compose)

    /**
     * Resolves a key to its Vietnamese text; every finder in the test matches nodes by these
     * strings.
     */
    private fun t(key: L10nKey) = L10n.text(key, AppLanguage.Vietnamese)

    @Test fun pageEncodesLinksAndHasZoomHooksAndCommentsKeepOwnership() {
        // Record the ids passed to onDeleteComment and the texts passed to onSubmitComment, so the
        // assertions see what the screen emitted.
        val deleted = mutableListOf<Long>()
        val sent = mutableListOf<String>()
        // Comment 1 has its last flag false and comment 2 has it true, and only comment 2 is
        // expected to offer edit and delete. The next link's slug "kotlin 4" contains a space so
        // its encoding can be checked.
        val state = ArticleReaderUiState(
            isLoading = false,
            isReadStatusReady = true,
            isAuthenticated = true,
            article = ArticleDetail(7, "Coroutine", "kotlin-3", "<p>Thân bài</p><img src=\"https://img.example/a.png\">",
                null, "student", null, null, "Kotlin", viewCount = 5, publishedAt = "2026-01-04T08:00:00Z"),
            neighbors = ArticleNeighbors(3, ArticleLink("Hàm và lambda", "kotlin-2"), ArticleLink("Kết thúc", "kotlin 4"), true),
            readStatus = ReadStatus(bookmark = false, progress = 0),
            comments = listOf(
                ArticleComment(1, "Của người khác", "binh", null, null, false),
                ArticleComment(2, "Của tôi", "student", null, null, true),
            ),
            commentCount = 2,
        )
        // showComments is true, so the comment sheet is composed at once and its nodes exist
        // without a tap.
        compose.setContent {
            ArticleReaderScreen(
                uiState = state, liveScrollProgress = 0, showComments = true, snackbarHostState = SnackbarHostState(),
                onBack = {}, onRequestLogin = {}, onOpenArticle = {}, onToggleBookmark = {}, onToggleLike = {}, onRetry = {},
                onOpenComments = {}, onDismissComments = {}, onRefreshComments = {}, onReplyToComment = {}, onClearReply = {},
                onEditComment = {}, onCancelEdit = {}, onDeleteComment = { deleted += it }, onSubmitComment = { sent += it },
                onScrollProgress = {},
            )
        }
        // Lets composition and the WebView's first load settle before the shadow is read.
        compose.waitForIdle()

        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, so the page HTML
        // can be read without rendering it; the non-null assertion fails the test if no WebView is
        // found under the decor view.
        val page = shadowOf(findWebView(compose.activity.window.decorView)!!).lastLoadDataWithBaseURL
        assertEquals("https://cdn.jsdelivr.net/", page.baseUrl)
        // A slug is encoded into its link.
        assertTrue(page.data.contains("href=\"selnovik-article://open?slug=kotlin%204\""))
        // The page script must reference both zoom entry points, the one for images and the one
        // for SVGs.
        assertTrue(page.data.contains("SelnoVikZoom.openImage") && page.data.contains("SelnoVikZoom.openSvg"))

        // Only the reader's own comment can be edited or deleted, and delete asks first.
        assertEquals(1, compose.onAllNodesWithText(t(L10nKey.edit)).fetchSemanticsNodes().size)
        // Before this click only one delete label exists, so onNodeWithText would throw if the
        // other reader's comment also showed one.
        compose.onNodeWithText(t(L10nKey.delete)).performClick()
        compose.onNodeWithText(t(L10nKey.deleteCommentTitle)).assertExists()
        // The confirmation dialog adds a second delete label; onLast picks that one, and only the
        // confirmed click reaches onDeleteComment with id 2.
        compose.onAllNodesWithText(t(L10nKey.delete)).onLast().performClick()
        assertEquals(listOf(2L), deleted)

        // A quick emoji goes into the composer and is sent.
        compose.onAllNodesWithText("👍")[0].performClick()
        // Sending is found by content description because the send control is an icon with no
        // text.
        compose.onNodeWithContentDescription(t(L10nKey.sendAction)).performClick()
        assertEquals(listOf("👍"), sent)
    }
}
