/*
 * Drives InterviewPracticeViewModel over an InterviewRepository and the test server, with a
 * PaymentReturnBus that the test publishes to itself. Each test signs in, loads the practice hub
 * and picks a topic, a level and a difficulty. It then starts, submits or pays, and polls the
 * state until the expected result shows. Main runs on one real thread from HomeVmTest, so the
 * attempt timer and payment checks run in real time.
 */
package com.selnovik.home

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.feature.home.interview.InterviewPracticeViewModel
import com.selnovik.feature.home.interview.InterviewRepository
import com.selnovik.stubs.interview
import com.selnovik.testing.markInterviewOrderPaid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Interview practice through the app's InterviewPracticeViewModel and InterviewRepository. */
@RunWith(RobolectricTestRunner::class)
class InterviewJobsTest : HomeVmTest() {
    private val bus = PaymentReturnBus()
    private val vm by lazy {
        InterviewPracticeViewModel(InterviewRepository(g.api(), g.safeApiCaller, g.languageStore, true), bus, g.languageStore, true)
    }
    /**
     * A getter, so each read returns the latest state value.
     */
    private val state get() = vm.uiState.value

    /** Signs in, loads the hub and picks Kotlin, junior, theory. */
    private fun setUpPractice() {
        g.signedIn()
        vm.load()
        // Waits until the hub's setup data has loaded before making any picks.
        await { state.setup }
        vm.toggleTopic("kotlin")
        vm.selectLevel("junior")
        vm.selectDifficulty("theoretical")
    }

    @Test fun wrongAnswersAreSavedAtOnceAndOneUnsaved() {
        setUpPractice()
        vm.start()
        await { state.openTake }
        val questions = state.attempt!!.questions
        // Right on the first question only: the bank's first option is the right one there.
        vm.selectOption(questions[0].id, questions[0].options[0].id, questions[0].multiple)
        vm.selectOption(questions[1].id, questions[1].options[1].id, questions[1].multiple)
        vm.submit()
        val outcome = await { state.outcome }
        val wrong = outcome.items.filterNot { it.correct }.map { it.quizId }

        vm.saveWrong()
        // One call saves every wrong question: four questions with one right leaves three.
        await { state.savedQuizIds.size == 3 }
        assertEquals(wrong.toSet(), state.savedQuizIds)
        assertNull(state.errorMessage)
        assertEquals(L10n.format(L10nKey.savedWrongCount, g.languageStore.current, 3), state.actionMessage)
        // The quiz ids are nullable, hence !!. Toggling a saved id removes it, leaving two.
        vm.toggleSave(wrong[0]!!)
        await { state.savedQuizIds.size == 2 }
    }

    @Test fun timeRunningOutSubmitsTheAttempt() {
        // A limit of zero minutes ends the attempt at once, so it is submitted with no answers,
        // giving 0 of 4.
        g.server.interview.durationMinutes = 0
        setUpPractice()
        vm.start()
        val outcome = await { state.outcome }
        assertEquals(0, outcome.correctCount)
        assertEquals(4, outcome.totalQuestions)
    }

    @Test fun topicAndSubgroupPicksAreCapped() {
        setUpPractice()
        // Three topics is the cap: of sql, a and b, only sql and a join kotlin, and b is refused.
        listOf("sql", "a", "b").forEach(vm::toggleTopic)
        assertEquals(setOf("kotlin", "sql", "a"), state.selectedTopics)
        (1..30).forEach { vm.toggleSubgroup("kotlin:$it") }
        assertEquals(24, state.selectedSubgroups.size)
    }

    @Test fun planIsPaidOnlyWhenTheGatewaySaysSoAndUnlocksTheExcludeOption() {
        // First return by the payment bus (unpaid), then by coming back to the foreground (paid).
        setUpPractice()
        // Without a paid plan, turning on the exclude option is ignored.
        vm.setExcludeAnsweredCorrect(true)
        assertFalse(state.excludeAnsweredCorrect)

        vm.checkout("lifetime")
        await { state.paymentUrl }
        vm.consumePaymentUrl()
        // A return before the gateway records the payment gives an error, and the plan stays
        // unpaid.
        bus.publish("return")
        assertEquals(text(L10nKey.paymentNotRecorded), await { state.errorMessage })
        assertFalse(state.setup!!.paid)
        vm.consumeError()

        vm.checkout("lifetime")
        await { state.paymentUrl }
        // The newest order on the server is the one this checkout made; marking it paid lets the
        // next check succeed.
        g.server.markInterviewOrderPaid(g.server.interview.orders.last().code)
        // This time the app just comes back to the foreground from the payment page.
        vm.onPaymentForeground()
        assertEquals(text(L10nKey.interviewPlanActivated), await { state.actionMessage })
        assertNull(state.errorMessage)
        vm.setExcludeAnsweredCorrect(true)
        assertTrue(state.excludeAnsweredCorrect)
    }

    @Test fun topicsAndQuestionsComeInTheContentLanguage() {
        // The language is set before loading, so topic names and question text arrive in English.
        g.languageStore.set(AppLanguage.English)
        setUpPractice()
        assertEquals("SQL databases", state.setup!!.topics.first { it.slug == "sql" }.name)
        vm.start()
        assertEquals("What does launch return?", await { state.attempt }.questions.first().text)
    }
}
