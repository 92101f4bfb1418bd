/*
 * Drives the course catalog, course detail purchase, lecture player and final test view models end
 * to end against the server that TestGraph holds, then checks their uiState and emitted events.
 * Each view model is built and called on one real thread through onMain, while the test thread
 * polls its state with waitUntil, because the work runs on a real clock and not a virtual one.
 * setUp must set that thread as Main before building the graph. tearDown closes the graph, then
 * resets Main, then shuts the thread down. The repositories are lazy, so they are built only after
 * setUp has assigned g.
 */
package com.selnovik.courses

import android.app.Application
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.feature.courses.CourseDetailUiEvent
import com.selnovik.feature.courses.CourseDetailViewModel
import com.selnovik.feature.courses.CoursePlayerViewModel
import com.selnovik.feature.courses.ExploreCatalogViewModel
import com.selnovik.feature.courses.FinalTestViewModel
import com.selnovik.feature.courses.PlayerPanel
import com.selnovik.feature.courses.data.CoursesRepository
import com.selnovik.feature.courses.data.FinalTestRepository
import com.selnovik.feature.courses.data.LearningRepository
import com.selnovik.feature.courses.player.VideoEventTracker
import com.selnovik.stubs.courses
import com.selnovik.stubs.lectureEvents
import com.selnovik.testing.TestGraph
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The courses jobs through the app's view models and repositories against the stand-in server.
 * Main is one real thread, so the view models' delays (search debounce, payment poll, timer) run
 * in real time.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoursesJobsTest {
    /**
     * A one-thread executor is used instead of a test dispatcher, so every delay in the view
     * models takes real time. All Main work also runs in order on one thread, which the test
     * thread can block on.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private lateinit var g: TestGraph
    /**
     * This is lazy because g is lateinit: touching it before setUp would throw.
     */
    private val coursesRepository by lazy { CoursesRepository(g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore) }
    private val learningRepository by lazy { LearningRepository(g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore) }

    @Before fun setUp() {
        // Main is set first, so viewModelScope work in view models created later runs on the
        // single thread.
        Dispatchers.setMain(main)
        g = TestGraph()
    }

    @After fun tearDown() {
        g.close()
        Dispatchers.resetMain()
        // Closing the dispatcher shuts down its executor thread; without this, each test would
        // leave a thread running.
        main.close()
    }

    /**
     * Runs the block on the Main thread and blocks the caller until it returns, so view models are
     * built and called on the same thread their coroutines use.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking(main) { block() }

    /**
     * Checks the condition every 20 ms. Once timeoutMs has passed (30 s by default), check throws
     * an IllegalStateException that names what it was waiting for. A condition that is already
     * true returns at once.
     */
    private fun waitUntil(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Collects on a new scope on the Main thread while the test thread reads the list, so callers
     * pass a thread-safe list. Nothing in the test cancels the returned Job.
     */
    private fun <T> Flow<T>.recordInto(list: MutableList<T>) = kotlinx.coroutines.CoroutineScope(main).launch { collect { list += it } }

    /**
     * Turns a slug into the server's course id; first throws NoSuchElementException if no course
     * has that slug.
     */
    private fun courseId(slug: String) = g.server.courses.courses.first { it.slug == slug }.id

    @Test fun catalogPagesAndTrimsTheSearch() {
        val vm = onMain { ExploreCatalogViewModel(coursesRepository, g.languageStore, true) }
        // The first page loads as soon as the view model is built, so the test only waits for
        // isLoading to clear.
        waitUntil("first page") { !vm.uiState.value.isLoading }
        // 26 Vietnamese courses: a page of 20, then the other 6; the English one is left out.
        assertEquals(20, vm.uiState.value.items.size)
        assertTrue(vm.uiState.value.hasMore)
        onMain { vm.loadMore() }
        // The test waits on both the count and isLoadingMore, so hasMore is read only after the
        // second page has settled.
        waitUntil("second page") { vm.uiState.value.items.size == 26 && !vm.uiState.value.isLoadingMore }
        assertFalse(vm.uiState.value.hasMore)

        // The query has spaces around it. Matching exactly one slug shows the text was trimmed,
        // and the wait also covers the search debounce.
        onMain { vm.onSearchChange("  kotlin ") }
        waitUntil("search result") { vm.uiState.value.items.map { it.slug } == listOf("kotlin-co-ban") }
    }

    /**
     * SavedStateHandle supplies the slug the same way a navigation argument would.
     */
    private fun detailViewModel(slug: String, bus: PaymentReturnBus) = onMain {
        CourseDetailViewModel(SavedStateHandle(mapOf("slug" to slug)), coursesRepository, g.authRepository, bus, g.languageStore, true)
    }

    @Test fun aTrialStudentsUnpaidPurchaseEndsPending() {
        g.signedIn()
        val bus = PaymentReturnBus()
        val vm = detailViewModel("android-nang-cao", bus)
        // The Main thread appends while the test thread scans with any, last and in, so a
        // copy-on-write list avoids concurrent modification.
        val events = CopyOnWriteArrayList<CourseDetailUiEvent>()
        // Recording starts before startTrial and purchase, so the events they emit are captured.
        vm.events.recordInto(events)
        waitUntil("detail") { vm.uiState.value.course != null && vm.uiState.value.isAuthenticated }
        // A trial is already an enrollment: only a changed one counts as the purchase recorded.
        onMain { vm.startTrial() }
        waitUntil("trial") { vm.uiState.value.course?.enrollmentStatus == "TRIAL" }

        onMain { vm.purchase() }
        waitUntil("payment url") { events.any { it is CourseDetailUiEvent.OpenPayment } }
        // The last OpenPayment is taken in case more than one was emitted.
        val url = (events.last { it is CourseDetailUiEvent.OpenPayment } as CourseDetailUiEvent.OpenPayment).url
        // The order code comes from the payment url's query; !! fails the test if it is missing.
        val orderCode = Uri.parse(url).getQueryParameter("orderCode")!!
        // The stand-in gateway never takes money: back in the app the poll ends with "pending".
        onMain { vm.onPaymentOpened() }
        // Publishing the order code on the bus plays the app's return from the payment page, after
        // onPaymentOpened.
        bus.publish(orderCode)
        val pending = CourseDetailUiEvent.ShowMessage(L10n.text(L10nKey.paymentPending, g.languageStore.current))
        // in compares by equals, so this matches a ShowMessage holding the pending text in the
        // current language.
        waitUntil("poll ends pending") { pending in events }
        // The unpaid order leaves the enrollment as it was.
        assertEquals("TRIAL", vm.uiState.value.course?.enrollmentStatus)
    }

    private fun playerViewModel(slug: String) = onMain {
        // Unlike the detail screen, the player is keyed by the numeric course id found from the
        // slug. The tracker is given g.applicationScope, not the view model's scope.
        CoursePlayerViewModel(
            SavedStateHandle(mapOf("courseId" to courseId(slug))),
            learningRepository,
            g.authRepository,
            VideoEventTracker(learningRepository, g.applicationScope),
            g.languageStore,
        )
    }

    @Test fun playerUnlocksInOrderReportsEventsAndAdvancesOnEnd() {
        g.signedIn()
        val vm = playerViewModel("kotlin-co-ban")
        waitUntil("tutorial") { vm.uiState.value.tutorial != null }
        val lectures = vm.uiState.value.playlist!!.lectures
        // Lecture numbers restart in each topic: the course order is topic first, then lecture.
        assertEquals(listOf("Làm quen", "Làm quen", "Hàm", "Hàm"), lectures.map { it.topicTitle })
        // At the start only the first lecture is open.
        assertEquals(listOf(true, false, false, false), lectures.map { it.isUnlocked })
        // The lecture loaded first is the first one in the course order.
        assertEquals(lectures[0].id, vm.uiState.value.tutorial!!.lectureId)

        // The player reports (position, duration); PLAY carries the duration as watchDuration.
        onMain { vm.onVideoPlay(durationSeconds = 660, positionSeconds = 5) }
        // Two pauses within the throttle window send one event.
        onMain { vm.onVideoPause(30) }
        // The two pauses come one second apart, so the second falls inside the throttle window.
        onMain { vm.onVideoPause(31) }
        onMain { vm.onVideoEnded(660) }
        // The copy is made under the server's lock, because the server adds events from its own
        // threads.
        fun recorded() = synchronized(g.server) { g.server.lectureEvents.toList() }
        waitUntil("events recorded") { recorded().size >= 3 }
        // After three events arrive, the pause gives any extra event, such as an unthrottled
        // second PAUSE, time to land before the exact list is checked.
        Thread.sleep(300)
        // The events travel in parallel, so they are compared without their order.
        assertEquals(listOf("END", "PAUSE", "PLAY"), recorded().map { it.action }.sorted())
        // 660 and 5 are the duration and position passed to onVideoPlay.
        assertEquals(660 to 5, recorded().single { it.action == "PLAY" }.let { it.watchDuration to it.position })
        // The ended lecture is done and the next one opens and loads; the one after stays locked.
        waitUntil("next lecture") { vm.uiState.value.tutorial?.lectureId == lectures[1].id }
        // After END the first two lectures are open, and lectures three and four stay locked.
        assertEquals(listOf(true, true, false, false), vm.uiState.value.playlist!!.lectures.map { it.isUnlocked })
    }

    @Test fun lectureQuizAsksForEveryAnswer() {
        g.signedIn()
        val vm = playerViewModel("kotlin-co-ban")
        waitUntil("tutorial") { vm.uiState.value.tutorial != null }
        onMain { vm.selectPanel(PlayerPanel.Quiz) }
        waitUntil("quiz") { vm.uiState.value.quizQuestions.size == 2 }
        // Of the two questions only the first is answered.
        val constQ = vm.uiState.value.quizQuestions.first()
        // The option is picked by its text, and the map has an entry for the first question only.
        onMain { vm.submitQuiz(mapOf(constQ.id to listOf(constQ.options.first { it.text == "val" }.id))) }
        // The refusal shows up as actionMessage, in the current language.
        waitUntil("answer all") { vm.uiState.value.actionMessage == L10n.text(L10nKey.answerAllQuestions, g.languageStore.current) }
    }

    private fun finalTestViewModel(id: Long) = onMain {
        // finalTestId travels in saved state, and each view model gets its own
        // FinalTestRepository.
        FinalTestViewModel(SavedStateHandle(mapOf("finalTestId" to id)), FinalTestRepository(g.api(), g.safeApiCaller, g.languageStore), g.languageStore)
    }

    @Test fun aFailedFinalTestIsRetakenAfterReload() {
        g.signedIn()
        val vm = finalTestViewModel(g.server.courses.finalTests.first { it.courseId == courseId("git-nhap-mon") }.id)
        waitUntil("questions") { vm.uiState.value.questionSet != null }
        // The timer starts at the test's duration: 30 minutes is 1800 seconds.
        assertEquals(30 * 60, vm.uiState.value.remainingSeconds)
        val questions = vm.uiState.value.questionSet!!.questions
        // Two of four right (50%) is under the 70% threshold.
        onMain { questions.forEachIndexed { i, q -> vm.selectAnswer(q.id, q.options[if (i < 2) 0 else 2].id, q.multipleCorrectAnswers) } }
        onMain { vm.submit() }
        waitUntil("fail result") { vm.uiState.value.submitResult != null }
        // 2 out of 4 gives 50.0 percent, which is not passed.
        assertEquals(50.0 to false, vm.uiState.value.submitResult!!.let { it.scorePercent to it.passed })

        // The reload clears the result and lets the retake be submitted: three of four is 75%, passed.
        onMain { vm.reload() }
        // Both conditions are needed: questions loaded and the old result cleared.
        waitUntil("reloaded") { vm.uiState.value.questionSet != null && vm.uiState.value.submitResult == null }
        onMain {
            questions.take(3).forEach { q -> vm.selectAnswer(q.id, q.options[0].id, q.multipleCorrectAnswers) }
            // The fourth answer is passed with multipleCorrectAnswers set to true instead of the
            // question's own flag.
            vm.selectAnswer(questions[3].id, questions[3].options[2].id, true)
            vm.submit()
        }
        waitUntil("pass result") { vm.uiState.value.submitResult != null }
        // 3 out of 4 is 75 percent, at least the 70 percent threshold.
        assertEquals(3 to true, vm.uiState.value.submitResult!!.let { it.correctAnswers to it.passed })
    }

    @Test fun finalTestSubmitsItselfWhenTimeRunsOut() {
        g.signedIn()
        val test = g.server.courses.finalTests.first { it.courseId == courseId("git-nhap-mon") }
        // The duration is set to zero under the server's lock before the view model loads, so the
        // timer starts already expired.
        synchronized(g.server) { test.durationMinutes = 0 }
        val vm = finalTestViewModel(test.id)
        waitUntil("auto-submitted") { vm.uiState.value.submitResult != null }
        assertTrue(vm.uiState.value.isTimeUp)
        // No answers were selected, so 0 are correct and the test fails.
        assertEquals(0 to false, vm.uiState.value.submitResult!!.let { it.correctAnswers to it.passed })
    }
}
