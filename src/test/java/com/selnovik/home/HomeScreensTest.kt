package com.selnovik.home

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.feature.home.HomeRoute
import com.selnovik.feature.home.HomeViewModel
import com.selnovik.feature.home.data.HomeRepository
import com.selnovik.feature.home.interview.InterviewPracticeRoute
import com.selnovik.feature.home.interview.InterviewPracticeViewModel
import com.selnovik.feature.home.interview.InterviewRepository
import com.selnovik.feature.home.model.HomePostKind
import com.selnovik.stubs.courses
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens' own parts of the home jobs: the dashboard's links, and the interview graph and payment page. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest : HomeVmTest() {
    @get:Rule val compose = createEmptyComposeRule()
    override val mainDispatcher: CoroutineDispatcher = UnconfinedTestDispatcher()

    private var scenario: ActivityScenario<ComponentActivity>? = null

    /** The activity is closed after the test, so nothing of it keeps running into later tests. */
    @After fun closeActivity() { scenario?.close() }

    private fun launch(content: @androidx.compose.runtime.Composable () -> Unit): ComponentActivity {
        shadowOf(g.context.packageManager).addActivityIfNotPresent(ComponentName(g.context, ComponentActivity::class.java))
        lateinit var activity: ComponentActivity
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { content() }; activity = it }
        return activity
    }

    private fun waitFor(value: String) = compose.waitUntil(30_000) { compose.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the screen's list to [value] and clicks the clickable node holding it. */
    private fun click(value: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(value))
        compose.onAllNodes(hasText(value) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    @Test fun dashboardLinksHandOnTheRightCourseTestPostAndFeed() {
        g.signedIn()
        val vm = HomeViewModel(HomeRepository(g.api(), g.api(), g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore), g.authRepository, g.languageStore)
        val opened = mutableListOf<Any>()
        launch {
            HomeRoute(
                onOpenDiary = { opened += "diary" }, onOpenInterview = { opened += "interview" },
                onOpenArticle = { opened += "article:$it" }, onOpenFinalTest = { opened += "test:$it" },
                onContinueLearning = { opened += "continue:$it" }, onOpenCourse = { opened += "course:$it" },
                onOpenCourses = { opened += "courses" }, onOpenPostFeed = { opened += it }, viewModel = vm,
            )
        }
        val c = g.server.courses
        waitFor(text(L10nKey.continueShort))
        click(text(L10nKey.continueShort))
        click(text(L10nKey.studyDiary))
        click(text(L10nKey.interview))
        click(com.selnovik.core.auth.l10n.L10n.format(L10nKey.finalTestItem, g.languageStore.current, "Git nhập môn"))
        val post = vm.uiState.value.dashboard!!.latestPosts.first()
        click(post.title)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text(L10nKey.viewAll)))
        compose.onAllNodes(hasText(text(L10nKey.viewAll))).onFirst().performClick()
        compose.waitForIdle()
        assertEquals(
            listOf(
                "continue:${c.courses.first { it.slug == "kotlin-co-ban" }.id}", "diary", "interview",
                "test:${c.finalTests.first { t -> c.courses.first { it.id == t.courseId }.slug == "git-nhap-mon" }.id}",
                "article:${post.slug}", HomePostKind.Technology,
            ),
            opened,
        )
    }

    @Test fun interviewGraphGoesHubTakeResultAndOpensThePaymentPage() {
        g.signedIn()
        val vm = InterviewPracticeViewModel(InterviewRepository(g.api(), g.safeApiCaller, g.languageStore, true), PaymentReturnBus(), g.languageStore, true)
        val activity = launch { InterviewPracticeRoute(onBack = {}, viewModel = vm) }
        waitFor(text(L10nKey.planLifetime))
        click(text(L10nKey.planLifetime))
        compose.waitUntil(30_000) { vm.uiState.value.paymentUrl == null && shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith(g.server.baseUrl + "interview-practice/"))

        click("Kotlin")
        vm.selectLevel("junior")
        vm.selectDifficulty("theoretical")
        click(text(L10nKey.startInterview))
        waitFor(text(L10nKey.submit))
        compose.onAllNodes(hasText(text(L10nKey.submit)) and hasClickAction()).onFirst().performClick()
        waitFor("${text(L10nKey.correctAnswers)}: 0/4")
    }
}
