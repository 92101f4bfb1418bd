/*
 * Turns network DTOs for the home screen into domain models, with one stateless function per model
 * plus two helpers that inspect a list of enrollments. Mappers return null when a field the model
 * cannot do without is missing, and put zero, false or a caller-supplied fallback in place of
 * absent optional values. Timestamp strings are read with Instant.parse, and a parse failure
 * becomes null or 0L instead of an exception. The only shared state is a constant set of statuses,
 * so the functions can be called in any order.
 */
package com.selnovik.feature.home.data

import com.selnovik.core.network.model.CourseDto
import com.selnovik.core.network.model.DailyLectureLogDto
import com.selnovik.core.network.model.EnrolledCourseDto
import com.selnovik.core.network.model.FinalTestTodoDto
import com.selnovik.core.network.model.PublishedPostDto
import com.selnovik.core.network.model.StreakDto
import com.selnovik.core.network.model.WeeklyStudyLogDto
import com.selnovik.feature.home.model.ContinueLearning
import com.selnovik.feature.home.model.HomePostKind
import com.selnovik.feature.home.model.LatestPost
import com.selnovik.feature.home.model.PendingTest
import com.selnovik.feature.home.model.StudyDiaryEntry
import com.selnovik.feature.home.model.StudyStreak
import com.selnovik.feature.home.model.SuggestedCourse
import com.selnovik.feature.home.model.WeeklyStudySummary

import java.time.Instant
import java.time.ZoneId

/**
 * Pure DTO → domain mapping.
 */
object HomeMappers {

    /**
     * Statuses are compared after uppercasing, so an enrollment whose status is "approved" matches
     * too.
     */
    private val IN_PROGRESS_STATUSES = setOf(
        "TRIAL",
        "APPROVED",
    )

    /**
     * Among enrollments that are neither [EnrolledCourseDto.completed] nor at
     * 100% [EnrolledCourseDto.studyProgress], picks the one with the highest
     * whole-percent progress, ties broken by the latest [EnrolledCourseDto.enrolledAt].
     */
    fun pickContinueLearning(courses: List<EnrolledCourseDto>): ContinueLearning? =
        courses
            .filter { it.completed != true && (it.studyProgress ?: 0.0) < 100.0 }
            .maxWithOrNull(compareBy({ (it.studyProgress ?: 0.0).toInt() }, { it.enrolledAt ?: "" }))
            ?.let { enrollment ->
                val course = enrollment.course ?: return@let null
                // A missing course, course id, enrollment id or title on the chosen enrollment
                // makes the whole result null, even when another candidate is complete. Progress
                // is compared as a truncated int, so 42.9 and 42.1 tie at 42, and the tie goes to
                // the larger enrolledAt string, where a null date counts as "".
                val courseId = course.id ?: return@let null
                val enrollmentId = enrollment.enrollmentId ?: return@let null
                ContinueLearning(
                    enrollmentId = enrollmentId,
                    courseId = courseId,
                    courseTitle = course.title ?: return@let null,
                    thumbnailUrl = course.thumbnailUrl,
                    progressPercent = (enrollment.studyProgress ?: 0.0).toInt().coerceIn(0, 100),
                )
            }

    /**
     * Returns null unless id, title and slug are all present; a blank category name becomes null.
     */
    fun mapSuggestedCourse(dto: CourseDto): SuggestedCourse? {
        return SuggestedCourse(
            courseId = dto.id ?: return null,
            title = dto.title ?: return null,
            slug = dto.slug ?: return null,
            thumbnailUrl = dto.thumbnailUrl,
            categoryName = dto.category?.name?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Whether any enrollment has one of the registered statuses or no status at all.
     */
    fun hasRegisteredCourse(courses: List<EnrolledCourseDto>): Boolean =
        courses.any { it.status?.uppercase() in IN_PROGRESS_STATUSES || it.status == null }

    /**
     * Missing counts default to zero. kotlin.math.round rounds ties to even, so an average of 12.5
     * minutes becomes 12 and 13.5 becomes 14.
     */
    fun mapStreak(dto: StreakDto): StudyStreak = StudyStreak(
        current = dto.currentStreak ?: 0,
        longest = dto.longestStreak ?: 0,
        // Only the first seven days are used.
        weekCompleted = dto.weeklyStatus.orEmpty().take(7).map { it.completed == true },
        avgMinutes = dto.avgMinutesPerSession?.let { kotlin.math.round(it).toInt() } ?: 0,
        avgLectures = dto.avgLecturesPerSession ?: 0.0,
        weeklyLectures = dto.totalWeeklyLectures ?: 0,
    )

    /**
     * Returns null if either the test id or the course title is absent.
     */
    fun mapPendingTest(dto: FinalTestTodoDto): PendingTest? {
        return PendingTest(
            finalTestId = dto.finalTestId ?: return null,
            courseTitle = dto.course?.title ?: return null,
        )
    }

    fun mapPost(
        dto: PublishedPostDto,
        fallbackCategory: String? = null,
        kind: HomePostKind = HomePostKind.News,
    ): LatestPost? {
        // A missing or blank category name falls back to fallbackCategory, and a missing or
        // unparseable publishedAt gives 0L.
        return LatestPost(
            postId = dto.postId ?: return null,
            title = dto.postTitle ?: return null,
            slug = dto.postSlug ?: return null,
            thumbnailUrl = dto.thumbnailUrl,
            categoryName = dto.categoryName?.takeIf { it.isNotBlank() } ?: fallbackCategory,
            publishedAtMillis = dto.publishedAt
                ?.let { runCatching { Instant.parse(it) }.getOrNull()?.toEpochMilli() } ?: 0L,
            kind = kind,
            rowIndex = dto.rowIndex,
        )
    }

    fun mapDailyLog(dto: DailyLectureLogDto, courseFallback: String): StudyDiaryEntry? {
        val lectureTitle = dto.title ?: return null
        // A blank or whitespace-only start time, like one that fails to parse, leaves
        // studiedAtLabel null and startedAtMillis at 0.
        val studiedAtInstant = dto.startTime
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { Instant.parse(it) }.getOrNull() }
        // Durations are converted to Int and negative values are clamped, so -3 becomes 0.
        return StudyDiaryEntry(
                courseTitle = dto.courseTitle ?: courseFallback,
                lectureTitle = lectureTitle,
                durationMinutes = dto.durationMinutes?.toInt()?.coerceAtLeast(0) ?: 0,
                completed = dto.completed == true,
                studiedAtLabel = studiedAtInstant?.let(::formatStudiedAt),
                startedAtMillis = studiedAtInstant?.toEpochMilli() ?: 0L,
        )
    }

    private fun formatStudiedAt(instant: Instant): String {
        // The label uses the device's default time zone, so the same instant can show a different
        // day or hour on another device; 5 March at 09:07 local time gives "05/03 · 09:07".
        val local = instant.atZone(ZoneId.systemDefault())
        return "%02d/%02d \u00B7 %02d:%02d".format(
                local.dayOfMonth, local.monthValue, local.hour, local.minute,
        )
    }

    fun mapWeeklyLog(dto: WeeklyStudyLogDto): WeeklyStudySummary? {
        // Returns null when the week or year is missing, and the three counters default to zero.
        return WeeklyStudySummary(
            weekOfYear = dto.weekOfYear ?: return null,
            year = dto.year ?: return null,
            totalMinutes = dto.totalMinutes ?: 0,
            lecturesWatched = dto.lecturesWatched ?: 0,
            quizzesCompleted = dto.quizzesCompleted ?: 0,
        )
    }
}
