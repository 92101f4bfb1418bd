/*
 * Checks what the home dashboard and the study diary compute from server data, using HomeViewModel
 * and StudyDiaryViewModel over a HomeRepository and the graph from HomeVmTest. Tests change the
 * server's courses, enrolments and lecture events directly, or make chosen paths fail. They then
 * build a fresh view model and poll until it has a result. One test moves the default time zone to
 * check that the diary groups days by local date.
 */
package com.selnovik.home

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.home.HomeViewModel
import com.selnovik.feature.home.StudyDiaryViewModel
import com.selnovik.feature.home.data.HomeRepository
import com.selnovik.feature.home.model.HomeDashboard
import com.selnovik.feature.home.model.HomePostKind
import com.selnovik.stubs.StubLectureEvent
import com.selnovik.stubs.courses
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home dashboard and the study diary through the app's view models and HomeRepository. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : HomeVmTest() {
    private val repository by lazy { HomeRepository(g.api(), g.api(), g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore) }
    private val kotlinCourse by lazy { g.server.courses.courses.first { it.slug == "kotlin-co-ban" } }

    private fun dashboard(): HomeViewModel = HomeViewModel(repository, g.authRepository, g.languageStore)

    /**
     * Builds a new view model on each call, so the current server state is loaded; await polls
     * until the dashboard is not null.
     */
    private fun loaded(): HomeDashboard = dashboard().let { vm -> await { vm.uiState.value.dashboard } }

    /** A watched lecture: [minutes] of heartbeats at [at], as the player's events record it. */
    private fun studied(at: Instant, minutes: Int, lecture: Int = 0) {
        // A heartbeat for user 1 whose fifth value is minutes * 60; for example, 20 minutes gives
        // 1200.
        g.server.courses.lectureEvents += StubLectureEvent(1, kotlinCourse.id, kotlinCourse.lectures[lecture].id, "HEARTBEAT", minutes * 60, 0, at)
    }

    @Test fun guestHomeHasFourPostsOfEachKindAndEightSuggestions() {
        val home = loaded()
        assertEquals(4, home.latestPosts.count { it.kind == HomePostKind.Technology })
        assertEquals(4, home.latestPosts.count { it.kind == HomePostKind.News })
        assertEquals(8, home.suggestedCourses.size)
    }

    @Test fun aCourseToContinueLeavesNoSuggestions() {
        g.signedIn()
        val home = loaded()
        assertEquals("Kotlin cơ bản", home.continueLearning?.courseTitle)
        // A course in progress for a signed-in user means no suggested courses at all.
        assertTrue(home.suggestedCourses.isEmpty())
    }

    @Test fun streakCardOnlyForATrialOrApprovedEnrolment() {
        g.signedIn()
        // The destructuring needs user 1 to have at least two enrolments. Neither an expired nor a
        // pending enrolment shows the streak card; an approved one does.
        val (first, second) = g.server.courses.enrollments.filter { it.userId == 1L }
        first.status = "EXPIRED"
        second.status = "PENDING"
        assertNull(loaded().studyStreak)
        second.status = "APPROVED"
        assertNotNull(loaded().studyStreak)
    }

    @Test fun aFailedPartBecomesAWarningAndBothMainPartsAnError() {
        // Whatever the content language, a failed part is named.
        g.languageStore.set(AppLanguage.Italian)
        // Only the course list fails, so the guest still gets a dashboard, with one warning in the
        // app language and no suggestions.
        failPaths("courses/publish-list")
        val guest = loaded()
        assertEquals(listOf(text(L10nKey.loadCoursesFailed)), guest.warnings)
        assertTrue(guest.suggestedCourses.isEmpty())

        g.languageStore.set(AppLanguage.Vietnamese)
        failPaths("posts/news", "posts/technologies", "study-diary/streak")
        g.signedIn()
        val home = loaded()
        // Warnings come streak first, then posts, and a single posts warning covers both failed
        // post paths.
        assertEquals(listOf(text(L10nKey.loadStreakFailed), text(L10nKey.loadPostsFailed)), home.warnings)
        assertEquals("Kotlin cơ bản", home.continueLearning?.courseTitle)

        // Each failPaths call wraps the dispatcher already in place, so the earlier failures stay.
        // With enrolled courses failing too, no dashboard is built and an error is set.
        failPaths("enrollments/enrolled-courses")
        val vm = dashboard()
        assertNotNull(await { vm.uiState.value.errorMessage })
        assertNull(vm.uiState.value.dashboard)
    }

    @Test fun diaryShowsTheLastSevenLocalDaysNewestFirst() {
        // A zone whose date differs from the UTC date right now, so a UTC week range would miss today.
        val utcHour = Instant.now().atOffset(ZoneOffset.UTC).hour
        val saved = TimeZone.getDefault()
        // From 10:00 UTC, Kiritimati at UTC+14 is already on the next day; before that hour,
        // Etc/GMT+12, which is UTC-12, is still on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(if (utcHour >= 10) "Pacific/Kiritimati" else "Etc/GMT+12"))
        try {
            assertTrue(LocalDate.now(ZoneId.systemDefault()) != LocalDate.now(ZoneOffset.UTC))
            g.signedIn()
            val now = Instant.now()
            // The event from 8 days ago falls outside the daily list, so only 10 and 20 show,
            // newest first. The weekly totals still include it: 30 + 20 + 10 = 60.
            studied(now.minus(8, ChronoUnit.DAYS), minutes = 30, lecture = 2)
            studied(now.minus(3, ChronoUnit.DAYS), minutes = 20, lecture = 1)
            studied(now, minutes = 10)
            val vm = StudyDiaryViewModel(repository, g.authRepository, g.languageStore)
            vm.load()
            val diary = await { vm.uiState.value.data }

            assertEquals(listOf(10, 20), diary.dailyLogs!!.map { it.durationMinutes })
            // Folds year and week into one sortable number; for example, week 3 of year Y gives Y
            // * 100 + 3.
            val weeks = diary.weeklyLogs!!.map { it.year * 100 + it.weekOfYear }
            assertEquals(weeks.sortedDescending(), weeks)
            assertEquals(60, diary.weeklyLogs!!.sumOf { it.totalMinutes })
            assertNull(vm.uiState.value.errorMessage)
        } finally {
            // Restored in finally so a failed assertion cannot leave the zone changed for later
            // tests.
            TimeZone.setDefault(saved)
        }
    }
}
