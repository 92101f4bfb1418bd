/*
 * Exercises the article view models and ArticlesRepository directly, with no UI, against the
 * server inside TestGraph. Dispatchers.Main is replaced by a single-thread executor, so the view
 * models run on one real thread. The test thread reads their state through onMain, which blocks
 * until the block has run on that thread. await repeats such a read every 20 ms until it is true
 * or 30 s pass. reader builds an ArticleReaderViewModel and waits until its read status and
 * neighbour links have loaded. Each test gets its own TestGraph, closed in tearDown.
 */
package com.selnovik.articles

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.articles.ArticleReaderViewModel
import com.selnovik.feature.articles.ArticleSearchViewModel
import com.selnovik.feature.articles.ArticlesListViewModel
import com.selnovik.feature.articles.data.ArticlesRepository
import com.selnovik.feature.articles.model.ArticleFeedTab
import com.selnovik.feature.articles.model.ArticleSortOrder
import com.selnovik.feature.articles.ui.sanitizeSvg
import com.selnovik.stubs.StubComment
import com.selnovik.stubs.articles
import com.selnovik.testing.TestGraph
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Article jobs through the app's view models and ArticlesRepository against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticlesJobsTest {
    /**
     * A fresh graph per test instance, so server data changed by one test does not reach another.
     */
    private val g = TestGraph()
    /**
     * The first five constructor arguments all come from g.api(), each one's type inferred from
     * the repository's parameter.
     */
    private val repo = ArticlesRepository(g.api(), g.api(), g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore)
    /**
     * This one thread acts as the main thread; all view model construction and every call go
     * through it.
     */
    private val mainExecutor = Executors.newSingleThreadExecutor()
    private val mainDispatcher = mainExecutor.asCoroutineDispatcher()

    /**
     * Must run before any view model is created, since each one takes Dispatchers.Main when it
     * starts its coroutines.
     */
    @Before fun setUp() = Dispatchers.setMain(mainDispatcher)

    /**
     * Main is reset before its executor is stopped, and the graph is closed last.
     */
    @After fun tearDown() {
        Dispatchers.resetMain()
        mainExecutor.shutdownNow()
        g.close()
    }

    /** Runs [block] on the view models' main thread. */
    private fun <T> onMain(block: () -> T): T = runBlocking(mainDispatcher) { block() }

    /**
     * The condition runs on the main thread, so its reads do not race with the view model's own
     * state updates there.
     */
    private fun await(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!onMain(condition)) {
            // check throws IllegalStateException with "timed out" once the deadline has passed and
            // the condition is still false.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The progress the reader counts as saved (set on the main thread once the server answers). */
    private fun savedProgress(vm: ArticleReaderViewModel) =
        ArticleReaderViewModel::class.java.getDeclaredField("lastSavedProgress").apply { isAccessible = true }.getInt(vm)

    /**
     * Reads a seeded post under the server's monitor; first throws if the slug is unknown.
     */
    private fun post(slug: String) = synchronized(g.server) { g.server.articles.posts.first { it.slug == slug } }
    /**
     * The history row of user 1 for that post, or null if none has been written yet.
     */
    private fun history(slug: String) =
        synchronized(g.server) { g.server.articles.histories.find { it.userId == 1L && it.postId == post(slug).id } }

    /**
     * The view model is built on the main thread. The await then needs isReadStatusReady and at
     * least one neighbour link, which every slug used in these tests has.
     */
    private fun reader(slug: String) = onMain {
        ArticleReaderViewModel(SavedStateHandle(mapOf("slug" to slug)), repo, g.authRepository, g.languageStore, g.applicationScope)
    }.also { vm -> await { vm.uiState.value.isReadStatusReady && vm.uiState.value.neighbors.let { it.previous != null || it.next != null } } }

    @Test fun feedPathSortPagingRefreshAndSignedOutSaved() {
        val vm = onMain { ArticlesListViewModel(repo, g.authRepository, g.languageStore) }
        val s = { vm.uiState.value }
        // Both the category list and the first page must have arrived before filters are applied.
        await { s().categoriesLoaded && s().items.isNotEmpty() }

        // A child category takes the path order; a root category falls back to newest first.
        onMain { vm.applyFilters("kotlin", ArticleSortOrder.RowIndexAsc) }
        await { s().items.map { it.slug } == listOf("kotlin-1", "kotlin-2", "kotlin-3") }
        onMain { vm.applyFilters("backend", ArticleSortOrder.RowIndexDesc) }
        await { s().categorySlug == "backend" && s().items.isNotEmpty() }
        assertEquals(ArticleSortOrder.PublishedAtDesc, s().sortOrder)
        // The four backend posts come back newest first: java-streams, then kotlin-1, kotlin-3 and
        // kotlin-2.
        assertEquals(listOf("java-streams", "kotlin-1", "kotlin-3", "kotlin-2"), s().items.map { it.slug })

        // A requested tab, then the next page, then a pull to refresh back to page 0.
        onMain { vm.showFeed(ArticleFeedTab.News) }
        // News pages hold 20 items: with 25 news posts the first page is full and hasMore is true,
        // and the second adds the remaining 5 and ends it.
        await { s().selectedTab == ArticleFeedTab.News && s().items.size == 20 }
        assertTrue(s().hasMore)
        onMain { vm.loadMore() }
        await { s().items.size == 25 }
        assertFalse(s().hasMore)
        onMain { vm.refresh() }
        // Refresh reloads page 0, so the list drops back from 25 to 20 items.
        await { s().items.size == 20 && !s().isRefreshing }

        // Signed out, Saved asks nothing and shows the login prompt.
        onMain { vm.selectTab(ArticleFeedTab.Saved) }
        // Saved, while signed out, ends with an empty list and no loading in progress.
        await { s().selectedTab == ArticleFeedTab.Saved && s().items.isEmpty() && !s().isLoading }
        assertFalse(s().isAuthenticated)
    }

    @Test fun searchTrimsDebouncesAndFollowsTheLanguage() {
        val vm = onMain { ArticleSearchViewModel(repo, g.languageStore) }
        // A fixed sleep is used because nothing in the UI state shows when the query collector has
        // subscribed.
        Thread.sleep(200) // its query collector subscribes
        // The padded query must still match, and the await absorbs the debounce delay.
        onMain { vm.onQueryChange(" kotlin ") }
        await { vm.uiState.value.items.map { it.slug } == listOf("kotlin-1") }
        // Changing the language store reruns the current query, which now finds only the English
        // post.
        onMain { g.languageStore.set(AppLanguage.English) }
        await { vm.uiState.value.items.map { it.slug } == listOf("kotlin-en") }
    }

    @Test fun newsNeighboursFollowTheDatesAcrossPages() {
        // tin-6 ends the first news page (newest first): its older neighbour comes from page 2.
        val news = reader("tin-6").uiState.value.neighbors
        // previous holds the older article (tin-5) and next the newer one (tin-7), even though
        // tin-5 lies on the second page.
        assertEquals("tin-5", news.previous?.slug)
        assertEquals("tin-7", news.next?.slug)
    }

    @Test fun anonymousReaderCountsAViewAndCannotBookmark() {
        // The count is read before the reader opens, so the +1 below is the view this reader
        // recorded.
        val before = post("kotlin-1").viewCount
        val vm = reader("kotlin-1")
        assertEquals(before + 1, post("kotlin-1").viewCount)
        onMain { vm.toggleBookmark() }
        // No history row is written for a reader who is not signed in.
        assertTrue(g.server.articles.histories.isEmpty())
    }

    @Test fun signedInReaderSavesProgressForwardOnly() {
        // Signs in the seeded user with id 1, whose history rows history() reads.
        g.signedIn()
        val vm = reader("kotlin-3")

        // Scrolling saves after the pause; scrolling back never lowers the saved progress.
        onMain { vm.onScrollProgress(30); vm.onScrollProgress(60) }
        // The row ends at 60, the last value sent before the pause.
        await { history("kotlin-3")?.progress == 60 }
        await { savedProgress(vm) == 60 } // the view model takes in the answer
        // 40 is below the saved 60. The 2.5 s sleep gives any pending save time to land before the
        // row is checked to still read 60.
        onMain { vm.onScrollProgress(40); vm.flushProgress() }
        Thread.sleep(2_500)
        assertEquals(60, history("kotlin-3")?.progress)
        // Leaving within the pause still saves (flushProgress).
        onMain { vm.onScrollProgress(80); vm.flushProgress() }
        // 80 is above 60, so flushProgress saves it at once without waiting for the pause.
        await { history("kotlin-3")?.progress == 80 }

        // The progress comes back on reopening.
        assertEquals(80, reader("kotlin-3").uiState.value.readStatus.progress)
    }

    @Test fun commentsThreadReplyEditAndDelete() {
        g.signedIn()
        val postId = post("kotlin-1").id
        // A comment by user 2 makes the count 1 before this reader posts.
        g.server.articles.comments += StubComment(g.server.newId(), postId, 2, "Của người khác", null, "2026-03-01T07:00:00Z")
        val vm = reader("kotlin-1")
        val s = { vm.uiState.value }
        await { s().commentCount == 1 }

        onMain { vm.submitComment("Bài hay 👍") }
        await { s().commentCount == 2 }
        // The reader's own comment is the first one whose ownedByCurrentUser flag is set.
        val mine = s().comments.first { it.ownedByCurrentUser }
        onMain { vm.setReplyTo(mine.commentId, mine.authorName); vm.submitComment("Trả lời") }
        // The reply is counted too, taking the total from 2 to 3.
        await { s().commentCount == 3 }
        assertEquals("Trả lời", s().comments.first { it.commentId == mine.commentId }.replies.single().content)
        assertNull(s().replyToCommentId)

        // After beginEdit, submitComment replaces the content of the reader's comment instead of
        // posting a new one.
        onMain { vm.beginEdit(mine.commentId, mine.authorName); vm.submitComment("Đã sửa") }
        await { s().comments.any { it.content == "Đã sửa" } }
        onMain { vm.deleteComment(mine.commentId) }
        // Deleting the reader's comment also takes its reply away: the count drops from 3 to 1.
        await { s().commentCount == 1 }
        assertEquals("Của người khác", s().comments.single().content)
    }

    @Test fun svgIsSanitisedBeforeZoom() {
        // Blank input, and markup with no svg root, both give null.
        assertNull(sanitizeSvg("  "))
        assertNull(sanitizeSvg("<img src=x onerror=alert(1)>"))
        // The script element, the on* handlers and the javascript: href are all removed, while
        // plain attributes such as width survive.
        val clean = sanitizeSvg("<svg onload=\"alert(1)\"><script>alert(2)</script><a href=\"javascript:alert(3)\"><rect onclick='x()' width=\"4\"/></a></svg>")!!
        assertFalse(clean.contains("alert"))
        assertFalse(clean.contains("onclick"))
        assertTrue(clean.contains("<rect width=\"4\"/>"))
    }
}
