/*
 * Runs the home tab's flows end to end in MainActivity against a server shared by the whole class.
 * A guest reads an article and opens the news feed. A signed-in student opens the diary, a course
 * and its final test, interview practice, saved questions, an old attempt and a paid plan. The
 * helpers step the main looper in 100 ms ticks until scrollable content exists, scroll a target
 * into composition and click the first clickable match. Some tests write to the server's state
 * before driving the UI, and the paid-plan test delivers the payment return as a new intent.
 */
package com.selnovik.home

import android.os.Looper
import android.content.Intent
import android.net.Uri
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.stubs.StubInterviewAttempt
import com.selnovik.stubs.interview
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.StubServer
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.markInterviewOrderPaid
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home jobs through the real app: the guest dashboard and an article, then the student's diary and practice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class HomeAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    private fun open(text: String) {
        // Waits until there is a scrollable node, since home content may still be loading. It then
        // searches the first scrollable and clicks the first clickable node with the text, which
        // skips plain labels with the same words.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /**
     * Goes through the activity scenario so back is pressed on the activity's own thread.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun waitGone(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test fun guestReadsALatestArticleFromHome() {
        compose.waitForText("Java Streams")
        // Waits for two posts to show, so home has finished loading before one is opened.
        compose.waitForText("Tin số 25")
        open("Java Streams")
        // The reader is immersive: the tab bar goes.
        waitGone(vi(L10nKey.tabHome))
        back()
        compose.waitForText(vi(L10nKey.tabHome))
    }

    @Test fun studentOpensTheDiaryAndInterviewPractice() {
        compose.signInThroughUi()
        compose.waitForText(vi(L10nKey.continueLearning))
        open(vi(L10nKey.studyDiary))
        compose.waitForText(vi(L10nKey.last7Days))
        back()
        open(vi(L10nKey.interview))
        compose.waitForText(vi(L10nKey.planFree))
        open(vi(L10nKey.interviewSetup))
        compose.waitForText(vi(L10nKey.hideCorrect))
    }

    @Test fun guestViewAllNewsOpensTheArticlesTabOnNews() {
        compose.waitForText(vi(L10nKey.news))
        // Scrolls to the news header so its View all is composed. onLast relies on the news View
        // all being the last one on screen.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(vi(L10nKey.news)))
        compose.onAllNodes(hasText(vi(L10nKey.viewAll)) and hasClickAction()).onLast().performClick()
        // Home shows only the four latest news posts; the News feed shows more.
        compose.waitForText("Tin số 20")
    }

    @Test fun dashboardOpensTheCourseAndThePendingFinalTestInTheCoursesTab() {
        compose.signInThroughUi()
        compose.waitForText(vi(L10nKey.continueShort))
        // Clicks the first continue button on the dashboard. The lesson title awaited next shows
        // that the course opened.
        compose.onAllNodes(hasText(vi(L10nKey.continueShort)) and hasClickAction()).onFirst().performClick()
        compose.waitForText("Làm quen - bài 1")
        compose.onAllNodesWithText(vi(L10nKey.tabHome)).onLast().performClick()
        // The final-test label is built the way the app builds it, from its format key and the
        // course title.
        open(L10n.format(L10nKey.finalTestItem, AppLanguage.Vietnamese, "Git nhập môn"))
        compose.waitForText("Lệnh nào tạo kho mới?")
    }

    /** Signs in and opens the practice hub from Home. */
    private fun openPractice() {
        compose.signInThroughUi()
        compose.waitForText(vi(L10nKey.continueLearning))
        open(vi(L10nKey.interview))
        compose.waitForText(vi(L10nKey.practiceTitle))
    }

    private fun click(text: String) {
        compose.waitForText(text)
        // Waits for the text first, because these buttons appear only after a load.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    @Test fun practiceIsTakenReviewedAndAWrongQuestionSaved() {
        openPractice()
        click(vi(L10nKey.interviewSetup))
        // Picks topic, level and difficulty in order; open scrolls each one into view before
        // clicking.
        listOf("Kotlin", "Mới vào nghề", vi(L10nKey.theoretical)).forEach(::open)
        open(vi(L10nKey.startPractice))
        click("Job")
        click(vi(L10nKey.submit))
        compose.waitForText("${vi(L10nKey.correctAnswers)}: 1/4")
        compose.waitForText("launch returns a Job.")
        // Save the second question, answered wrong (left empty).
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Hàm nào tạm dừng?"))
        // Index 1 relies on each reviewed question having its own save button, in question order.
        compose.onAllNodes(hasText(vi(L10nKey.saveQuestion)) and hasClickAction())[1].performClick()
        compose.waitForText(vi(L10nKey.unsaveQuestion))
        open(vi(L10nKey.backToHub))
        open(vi(L10nKey.savedQuestions))
        compose.waitForText("Hàm nào tạm dừng?")
        // The server must hold exactly quiz 9002 as saved for the student, so the click reached
        // the server and not only the UI.
        assertEquals(listOf(9002L), server.interview.saved[server.user("student").id]!!.map { it.quizId })
    }

    @Test fun anOldAttemptOpensFromHistory() {
        val me = server.user("student").id
        // Adds a finished attempt from two days ago with two questions, the first answered with
        // its correct option, so opening it from history shows 1/2.
        server.interview.attempts += StubInterviewAttempt(
            "att-old", me, "Kotlin · cũ", "vi", listOf("kotlin"), "junior", listOf(9003L, 9004L),
            answers = mapOf(9003L to listOf(server.interview.questions.first { it.id == 9003L }.correct.first())),
            completedAt = Instant.now().minus(2, ChronoUnit.DAYS),
        )
        openPractice()
        open("Kotlin · cũ")
        compose.waitForText("${vi(L10nKey.correctAnswers)}: 1/2")
        compose.waitForText("listOf gives a read-only List.")
    }

    @Test fun aBoughtPlanIsActiveAfterThePaymentReturn() {
        openPractice()
        click(vi(L10nKey.planLifetime))
        var page: Uri? = null
        // Polls until the app starts an activity for the payment page. page keeps the first URI
        // found, because nextStartedActivity removes each intent it returns.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            page = page ?: shadowOf(compose.activity).nextStartedActivity?.data
            page != null
        }
        assertTrue(page.toString().startsWith(server.baseUrl + "interview-practice/payment-page"))
        // The order code is read from the payment page's query string and marked paid on the
        // server before the app checks it.
        val order = page!!.getQueryParameter("orderCode")!!
        server.markInterviewOrderPaid(order)
        // MainActivity blanks its intent after a deep link; the scenario finds its activity by the first one.
        val launch = compose.activity.intent
        // Delivers the return link through onNewIntent, as it would arrive when the payment page
        // hands back to the app.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(
            compose.activity,
            Intent(Intent.ACTION_VIEW, Uri.parse("selnovik://payment/result?orderCode=$order")),
        )
        compose.activity.intent = launch
        compose.waitForText(vi(L10nKey.interviewPlanActivated))
        // The annual plan's label leaving the screen shows that the plan choices are no longer
        // offered once a plan is active.
        waitGone(vi(L10nKey.planAnnual))
    }

    companion object {
        private lateinit var server: StubServer

        /**
         * One server serves every test in the class, so data a test adds stays for the tests that
         * run after it.
         */
        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
