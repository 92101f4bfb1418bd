/*
 * Drives the Courses tab of the full app through MainActivity, at a fixed phone size, against one
 * StubServer shared by the class. click scrolls a matching clickable node into view when it can
 * and then taps it, and every wait pumps the main looper in 100 ms steps. Tests that change
 * enrollments sign in as a student made by newStudent; the others sign in as the default student
 * or stay signed out. open hands an Intent to the running activity, and back goes through the
 * activity's back dispatcher, so navigation runs through the app's own entry points.
 */
package com.selnovik.courses

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.StubEnrollment
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.StubUser
import com.selnovik.stubs.courses
import com.selnovik.stubs.enrollmentOf
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.markOrderPaid
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The courses jobs through the real app's Courses tab. Jobs that change a student's enrollments
 * sign in as a fresh student of their own, so the tests don't depend on their order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class CoursesAppTest {
    /**
     * Not a rule on its own; it runs inside FirstRunDone through the chain below.
     */
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    /**
     * Formats a Vietnamese string with arguments, used for counts, prices, percentages and codes.
     */
    private fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, AppLanguage.Vietnamese, *args)

    /**
     * Taps the first match unless last is set. performScrollTo fails for nodes outside any
     * scrollable parent, so that failure is ignored and the click still happens.
     */
    private fun click(text: String, last: Boolean = false) = compose.onAllNodes(hasText(text) and hasClickAction())
        .let { if (last) it.onLast() else it.onFirst() }
        .apply { runCatching { performScrollTo() } }.performClick()

    /**
     * Polls for up to 30 s, advancing the main looper by 100 ms each round, until no node carries
     * the text.
     */
    private fun waitGone(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
    }

    private fun openCoursesTab() {
        compose.waitForText(vi(L10nKey.tabCourses))
        // The tab label can appear more than once, so the last match is tapped; the Explore label
        // then confirms the hub is showing.
        click(vi(L10nKey.tabCourses), last = true)
        compose.waitForText(vi(L10nKey.explore))
    }

    /**
     * course is any text expected on the Mine list, including the not-enrolled message.
     */
    private fun openMine(course: String) {
        openCoursesTab()
        click(vi(L10nKey.mine))
        compose.waitForText(course)
    }

    /** A new student of the stand-in server, enrolled in [completedSlug] with every lecture done. */
    private fun newStudent(username: String, completedSlug: String? = null): StubUser = synchronized(server) {
        // Contact fields are derived from the username and a new id, and the seed password lets
        // signInThroughUi sign in with it.
        val user = StubUser(server.newId(), username, "$username@selnovik.test", "09${server.newId()}", SEED_PASSWORD, "Thu", "Le")
        server.users += user
        // If completedSlug is null or matches no course, no enrollment is added; otherwise an
        // APPROVED enrollment marks every lecture of that course as completed.
        server.courses.courses.find { it.slug == completedSlug }?.let { c ->
            server.courses.enrollments += StubEnrollment(server.newId(), user.id, c.id, "APPROVED", completedLectureIds = c.lectures.map { it.id }.toMutableSet())
        }
        user
    }

    @Test fun exploresCatalogWithPaidFilterAndSearch() {
        openCoursesTab()
        compose.waitForText("Kotlin cơ bản")
        // The Paid filter hides the free Kotlin course.
        click(vi(L10nKey.paid))
        waitGone("Kotlin cơ bản")
        compose.waitForText("Android nâng cao")
        // Typing then narrows the paid list, and the lowercase query still finds the capitalised
        // title.
        compose.onNode(hasSetTextAction()).performTextInput("kiến trúc")
        waitGone("Android nâng cao")
        compose.waitForText("Kiến trúc phần mềm")
    }

    @Test fun myCoursesShowProgressAndFilterByStatus() {
        compose.signInThroughUi()
        openMine("Git nhập môn")
        // The default student's Git course is fully done, so it stays under Completed while Kotlin
        // stays under In progress.
        compose.waitForText(f(L10nKey.percentDone, 100))
        click(vi(L10nKey.completed))
        waitGone("Kotlin cơ bản")
        click(vi(L10nKey.inProgress))
        waitGone("Git nhập môn")
        compose.waitForText("Kotlin cơ bản")
    }

    @Test fun courseDetailShowsPriceInstructorAndCurriculum() {
        openCoursesTab()
        compose.waitForText("Kiến trúc phần mềm")
        click("Kiến trúc phần mềm")
        // The price is shown with dot thousands separators and the đ sign.
        compose.waitForText("499.000đ")
        compose.waitForText("Giảng viên A")
        // Scrolling to a lecture row proves the curriculum is listed.
        compose.onAllNodes(hasText("Nguyên lý - bài 2")).onFirst().performScrollTo()
        // A guest is asked to sign in instead of buying.
        compose.waitForText(vi(L10nKey.login))
    }

    /** Hands [intent] to the running activity, as Android does for a link or a notification's tap. */
    private fun open(intent: Intent) = compose.runOnUiThread {
        // MainActivity blanks its intent after a deep link; the scenario finds its activity by the first one.
        val launch = compose.activity.intent
        // callActivityOnNewIntent delivers the intent to onNewIntent at once, on the UI thread.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, intent)
        compose.activity.intent = launch
    }

    /**
     * Goes through the activity's back dispatcher, so the app's own back handling decides where it
     * lands.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun startsFreeTrialAndFindsItInMyCourses() {
        val user = newStudent("hocthu")
        compose.signInThroughUi(user.username)
        // A fresh student has no enrollments, so Mine shows the not-enrolled text.
        openMine(vi(L10nKey.notEnrolled))
        click(vi(L10nKey.explore))
        compose.waitForText("Android nâng cao")
        click("Android nâng cao")
        compose.waitForText(vi(L10nKey.freeTrial))
        click(vi(L10nKey.freeTrial))
        compose.waitForText(vi(L10nKey.trialStarted))
        // A trial can still be bought, and the course opens for study.
        compose.waitForText(vi(L10nKey.continueCourse))
        // The trial leaves the purchase open at the course's price.
        compose.waitForText(f(L10nKey.buyWithPrice, "199.000đ"))
        val course = server.courses.courses.first { it.slug == "android-nang-cao" }
        // The server records the enrollment as TRIAL for this user and course.
        assertEquals("TRIAL", synchronized(server) { server.enrollmentOf(user.id, course.id)?.status })
        // Back on the hub, "Mine" lists the course.
        back()
        compose.waitForText(vi(L10nKey.mine))
        click(vi(L10nKey.mine))
        // A new trial shows 0% done.
        compose.waitForText(f(L10nKey.percentDone, 0))
    }

    @Test fun buysCourseThroughCheckoutAndReturnLinkWithInterviewPracticeOpenInHome() {
        val user = newStudent("muakhoa")
        compose.signInThroughUi(user.username)
        // Interview practice, which watches the same payment returns, stays open in the Home tab
        // when a chat notification's tap leads away from it.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(vi(L10nKey.interview)))
        click(vi(L10nKey.interview))
        compose.waitForText(vi(L10nKey.practiceTitle))
        // An intent carrying a conversationId extra, as a chat notification's tap would, leads the
        // app away from the practice screen.
        open(Intent(compose.activity, MainActivity::class.java).putExtra("conversationId", "1").putExtra("title", "Linh Pham"))
        openCoursesTab()
        compose.waitForText("Kiến trúc phần mềm")
        click("Kiến trúc phần mềm")
        compose.waitForText(f(L10nKey.buyWithPrice, "499.000đ"))
        click(f(L10nKey.buyWithPrice, "499.000đ"))
        // The checkout page opens in a Custom Tab.
        val activity = shadowOf(compose.activity)
        lateinit var checkout: Intent
        // Started activities are drained until one whose data path ends in payment-gateway/pay,
        // since other starts may have been recorded first.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            generateSequence { activity.nextStartedActivity }.firstOrNull { it.data?.path?.endsWith("payment-gateway/pay") == true }
                ?.also { checkout = it } != null
        }
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        // The order code is read from the checkout URL's query and reused for the payment and the
        // return link.
        val orderCode = checkout.data!!.getQueryParameter("orderCode")!!
        // The gateway (test-only call) takes the money, then returns through the app's link.
        server.markOrderPaid(orderCode)
        // The return link carries the same orderCode as the checkout.
        open(Intent(Intent.ACTION_VIEW, Uri.parse("selnovik://payment/result?orderCode=$orderCode")))
        compose.waitForText(vi(L10nKey.paymentRecorded))
        compose.waitForText(vi(L10nKey.continueCourse))
    }

    @Test fun playerOpensLectureMovesPrevNextAndShowsCurriculum() {
        compose.signInThroughUi()
        openMine("Git nhập môn")
        click("Git nhập môn")
        compose.waitForText("Cơ bản - bài 1")
        click(vi(L10nKey.next))
        compose.waitForText("Cơ bản - bài 2")
        click(vi(L10nKey.previous))
        // Going back from lecture 2 leaves lecture 1 showing.
        waitGone("Cơ bản - bài 2")
        compose.onNode(hasContentDescription(vi(L10nKey.lectureList))).performClick()
        compose.waitForText("Cơ bản - bài 2")
        // The lecture list marks the current lecture with the watching description.
        compose.onNode(hasContentDescription(vi(L10nKey.watching))).assertExists()
    }

    @Test fun lectureQuizShowsItsResult() {
        compose.signInThroughUi()
        openMine("Kotlin cơ bản")
        click("Kotlin cơ bản")
        compose.waitForText("Làm quen - bài 1")
        click(vi(L10nKey.quiz))
        compose.waitForText("Từ khoá nào khai báo hằng?")
        // B is picked for the first question and only A for the multiple-answer one.
        click("B. val")
        click("A. Int")
        click(vi(L10nKey.submit))
        // The multiple-answer question needs both Int and Long: one of two is right.
        compose.waitForText(f(L10nKey.correctOf, 1, 2))
    }

    @Test fun finalTestPassLeadsToProfileCertificates() {
        // Every lecture of Git is marked complete, which is expected to make its final test
        // pending.
        val user = newStudent("thicuoi", completedSlug = "git-nhap-mon")
        compose.signInThroughUi(user.username)
        openCoursesTab()
        click(vi(L10nKey.pendingTests))
        compose.waitForText("Git nhập môn")
        click("Git nhập môn")
        // The first three questions each take option A and move on with Next.
        listOf("A. git init", "A. git log", "A. git push").forEach { answer ->
            compose.waitForText(answer)
            click(answer)
            click(vi(L10nKey.next))
        }
        // The last question wants two options; one of them is wrong, 3 of 4 still passes (70%).
        compose.waitForText("A. git switch")
        click("A. git switch")
        click(vi(L10nKey.submit))
        compose.waitForText(vi(L10nKey.passedBanner))
        compose.waitForText(f(L10nKey.correctOf, 3, 4))
        click(vi(L10nKey.viewCertificate))
        val git = server.courses.courses.first { it.slug == "git-nhap-mon" }
        // The certificate code is built from the course id and the user id.
        compose.waitForText(f(L10nKey.certCode, "CERT-${git.id}-${user.id}"))
    }

    /**
     * The server is started once for the class, so enrollments made by one test remain for the
     * others; that is why such tests use their own students.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
