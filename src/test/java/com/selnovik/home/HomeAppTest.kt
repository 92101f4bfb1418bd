package com.selnovik.home

import android.os.Looper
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
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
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
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun waitGone(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test fun guestReadsALatestArticleFromHome() {
        compose.waitForText("Java Streams")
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

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
