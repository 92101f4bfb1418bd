/*
 * Builds the home screen's data for guests and signed-in users, plus the study diary, from several
 * network APIs. Each public load starts its requests together with async inside coroutineScope,
 * wraps each one in safeApiCaller.call to get an AppResult, and awaits them all before deciding
 * anything. A failed part becomes an empty or null field plus a localized warning, and the load as
 * a whole fails only when the parts that method checks have all failed. The signed-in dashboard
 * reuses the guest dashboard's post and course loaders. Language-dependent requests and texts read
 * languageStore.current at the moment they run.
 */
package com.selnovik.feature.home.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.CourseApi
import com.selnovik.core.network.api.EnrollmentApi
import com.selnovik.core.network.api.FinalTestApi
import com.selnovik.core.network.api.PostApi
import com.selnovik.core.network.api.StudyDiaryApi
import com.selnovik.feature.home.model.HomeDashboard
import com.selnovik.feature.home.model.HomePostKind
import com.selnovik.feature.home.model.LatestPost
import com.selnovik.feature.home.model.StudyDiaryData
import com.selnovik.feature.home.model.SuggestedCourse
import com.selnovik.feature.home.model.WeeklyStudySummary

import com.selnovik.core.network.model.DailyLectureLogDto
import com.selnovik.core.network.model.EnrolledCourseDto
import com.selnovik.core.network.model.FinalTestTodoDto
import com.selnovik.core.network.model.StreakDto
import com.selnovik.core.network.model.StudyTimeDto
import com.selnovik.feature.home.model.StudyDiaryEntry

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Holds only injected collaborators and no mutable state of its own, so one instance can serve
 * concurrent loads.
 */
@Singleton
class HomeRepository @Inject constructor(
    private val enrollmentApi: EnrollmentApi,
    private val studyDiaryApi: StudyDiaryApi,
    private val finalTestApi: FinalTestApi,
    private val postApi: PostApi,
    private val courseApi: CourseApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
) {

    /**
     * Starts the post and course loads at once, so the total wait is roughly the slower of the two
     * rather than their sum.
     */
    suspend fun loadGuestDashboard(): AppResult<HomeDashboard> = coroutineScope {
        val posts = async { loadLatestPosts() }
        val courses = async { loadSuggestedCourses() }

        val postsResult = posts.await()
        val coursesResult = courses.await()
        // The guest dashboard fails only when both posts and courses fail, and then reports the
        // posts error. Any single failure becomes a warning beside the data that did load.
        if (postsResult is AppResult.Error && coursesResult is AppResult.Error) {
            return@coroutineScope postsResult
        }

        // The first four positional arguments are left as null, null, 0 and 0, and the guest view
        // never gets pending tests.
        AppResult.Success(
            HomeDashboard(
                null,
                null,
                0,
                0,
                pendingTests = emptyList(),
                latestPosts = (postsResult as? AppResult.Success)?.data.orEmpty(),
                suggestedCourses = (coursesResult as? AppResult.Success)?.data.orEmpty(),
                warnings = buildList {
                    // Warnings keep a fixed order, posts before courses, so with both present the
                    // list reads [loadPostsFailed, loadCoursesFailed].
                    if (postsResult is AppResult.Error) {
                        add(text(L10nKey.loadPostsFailed))
                    }
                    if (coursesResult is AppResult.Error) {
                        add(text(L10nKey.loadCoursesFailed))
                    }
                },
            ),
        )
    }

    /**
     * Starts six requests at once. username is passed through unchanged and may be null.
     */
    suspend fun loadAuthenticatedDashboard(username: String?, userId: Long): AppResult<HomeDashboard> {
        return coroutineScope {
            val enrolledDeferred = async { fetchEnrolled(userId) }
            val streakDeferred = async { fetchStreak(userId) }
            val studyTimeDeferred = async { fetchStudyTime(userId) }
            val pendingDeferred = async { fetchPending() }
            val postsDeferred = async { fetchPosts() }
            val coursesDeferred = async { fetchCourses() }

            val enrolled = enrolledDeferred.await()
            val streak = streakDeferred.await()
            val studyTime = studyTimeDeferred.await()
            val pending = pendingDeferred.await()
            val posts = postsDeferred.await()
            val courses = coursesDeferred.await()

            // A failed enrolled-courses request is reported with the loadCoursesFailed text, the
            // same text used for suggested courses.
            val warnings = buildList {
                if (streak is AppResult.Error) add(text(L10nKey.loadStreakFailed))
                if (studyTime is AppResult.Error) add(text(L10nKey.loadStudyTimeFailed))
                if (pending is AppResult.Error) add(text(L10nKey.loadPendingFailed))
                if (posts is AppResult.Error) add(text(L10nKey.loadPostsFailed))
                if (enrolled is AppResult.Error) add(text(L10nKey.loadCoursesFailed))
            }

            // The dashboard is only unusable when both enrolled courses and posts failed
            if (enrolled is AppResult.Error && posts is AppResult.Error) {
                // Unlike the guest dashboard, this returns a fresh Error built from the
                // enrolled-courses failure, and the warnings gathered above are dropped.
                return@coroutineScope AppResult.Error(enrolled.message, enrolled.code)
            }

            // If the enrolled-courses request failed, this list is empty, so enrolledIds is empty
            // and the suggestion filter below removes nothing.
            val enrolledCourses = (enrolled as? AppResult.Success)?.data.orEmpty()
            val hasEnrolled = HomeMappers.hasRegisteredCourse(enrolledCourses)
            val continueLearning = HomeMappers.pickContinueLearning(enrolledCourses)
            val enrolledIds = enrolledCourses.mapNotNull { it.course?.id }.toSet()
            // A failed request or a null field gives 0 here; the study diary keeps null instead.
            val streakValue = (streak as? AppResult.Success)?.data?.currentStreak ?: 0
            val studyMinutes = (studyTime as? AppResult.Success)?.data?.todayMinutes ?: 0
            // studyStreak is null unless the streak loaded and HomeMappers.hasRegisteredCourse
            // accepts the enrolled list, so a loaded streak is hidden without a registered course.
            val studyStreak = (streak as? AppResult.Success)
                ?.data
                ?.takeIf { hasEnrolled }
                ?.let(HomeMappers::mapStreak)
            // Tests that mapPendingTest turns into null are dropped; a failed request gives an
            // empty list.
            val pendingTests = (pending as? AppResult.Success)
                ?.data
                ?.mapNotNull(HomeMappers::mapPendingTest)
                .orEmpty()
            val postList = (posts as? AppResult.Success)?.data.orEmpty()
            // Suggestions are shown only when there is nothing to continue
            val suggested = if (continueLearning != null) {
                // The course request was started before continueLearning was known, so its result
                // is simply not used on this branch.
                emptyList()
            } else {
                (courses as? AppResult.Success)?.data
                    ?.filterNot { it.courseId in enrolledIds }
                    ?.take(SUGGESTED_COURSE_COUNT)
                    .orEmpty()
            }
            // The check on enrolled stops loadCoursesFailed from being added twice: when enrolled
            // failed, the warnings list above already holds it.
            val loadWarnings = if (continueLearning == null && courses is AppResult.Error && enrolled !is AppResult.Error) {
                warnings + text(L10nKey.loadCoursesFailed)
            } else {
                warnings
            }

            AppResult.Success(
                HomeDashboard(
                    username = username,
                    continueLearning = continueLearning,
                    currentStreak = streakValue,
                    todayMinutes = studyMinutes,
                    studyStreak = studyStreak,
                    pendingTests = pendingTests,
                    latestPosts = postList,
                    suggestedCourses = suggested,
                    warnings = loadWarnings
                )
            )
        }
    }

    /**
     * Either feed may fail on its own: the other's posts are still returned as Success, with no
     * error for callers to see.
     */
    private suspend fun loadLatestPosts(): AppResult<List<LatestPost>> = coroutineScope {
        // Four posts of each feed in the current language; the language is read when the call
        // runs, so a switch applies on the next load.
        val technology = async {
            safeApiCaller.call {
                postApi.getTechnologyPosts(size = LATEST_PER_TYPE, language = languageStore.current.code)
            }
        }
        val other = async {
            safeApiCaller.call {
                postApi.getNewsPosts(size = LATEST_PER_TYPE, language = languageStore.current.code)
            }
        }
        val technologyResult = technology.await()
        val otherResult = other.await()

        // The response carries its post list in an inner data field; a failed call or a null list
        // gives an empty list, and posts that mapPost turns into null are dropped.
        val technologyPosts = (technologyResult as? AppResult.Success)?.data?.data.orEmpty()
            .mapNotNull {
                HomeMappers.mapPost(
                    dto = it,
                    fallbackCategory = text(L10nKey.technology),
                    kind = HomePostKind.Technology,
                )
            }

        // News posts get the news label as fallback category and the News kind, mirroring the
        // technology branch.
        val otherPosts = (otherResult as? AppResult.Success)?.data?.data.orEmpty()
            .mapNotNull {
                HomeMappers.mapPost(
                    dto = it,
                    fallbackCategory = text(L10nKey.news),
                    kind = HomePostKind.News,
                )
            }

        if (technologyResult is AppResult.Error && otherResult is AppResult.Error) {
            // With both feeds failed, the technology error is the one reported.
            return@coroutineScope technologyResult
        }

        AppResult.Success(mergeLatestPosts(technologyPosts, otherPosts))
    }

    /**
     * The diary fails only when all four requests fail, and then reports the streak error's
     * message and code.
     */
    suspend fun loadStudyDiary(userId: Long): AppResult<StudyDiaryData> = coroutineScope {
        val today = LocalDate.now(ZoneId.systemDefault())
        // Seven calendar days inclusive of today, taken in the device zone: today 2024-05-10
        // gives 2024-05-04 through 2024-05-10.
        val weekStart = today.minusDays(6)

        val streakDeferred = async { fetchStreak(userId) }
        val studyTimeDeferred = async { fetchStudyTime(userId) }
        val dailyDeferred = async { fetchDailyLog(userId, weekStart, today) }
        // The weekly log takes no date range, unlike the daily log.
        val weeklyDeferred = async { safeApiCaller.call { studyDiaryApi.getWeeklyLog(userId) } }

        val streakResult = streakDeferred.await()
        val studyTimeResult = studyTimeDeferred.await()
        val dailyResult = dailyDeferred.await()
        val weeklyResult = weeklyDeferred.await()

        if (
            streakResult is AppResult.Error &&
            studyTimeResult is AppResult.Error &&
            dailyResult is AppResult.Error &&
            weeklyResult is AppResult.Error
        ) {
            return@coroutineScope AppResult.Error(streakResult.message, streakResult.code)
        }

        // Each failed part is named, joined with ", " and wrapped by loadFailedParts; with no
        // failures loadWarning stays null.
        val partialErrors = buildList {
            if (streakResult is AppResult.Error) add(text(L10nKey.diaryPartStreak))
            if (studyTimeResult is AppResult.Error) add(text(L10nKey.diaryPartStudyTime))
            if (dailyResult is AppResult.Error) add(text(L10nKey.diaryPartLectures))
            if (weeklyResult is AppResult.Error) add(text(L10nKey.diaryPartWeekly))
        }

        // Values stay null when their request failed, so the diary can tell a missing value from a
        // real zero.
        val streak = (streakResult as? AppResult.Success)?.data?.let(HomeMappers::mapStreak)
        val studyTime = (studyTimeResult as? AppResult.Success)?.data
        val todayMinutes = studyTime?.todayMinutes
        val weekMinutes = studyTime?.weekMinutes
        // Each daily log is mapped with the statCourses label, null results are dropped and
        // entries run newest startedAtMillis first; a failed request leaves the list null rather
        // than empty.
        val dailyEntries = (dailyResult as? AppResult.Success)?.data
            ?.mapNotNull { HomeMappers.mapDailyLog(it, text(L10nKey.statCourses)) }
            ?.sortedWith(studyDiaryEntryByStartedAtDescending)
        // Sorted by year, then week, both descending: year 2024 week 2 comes before year 2023 week
        // 52.
        val weeklyEntries = (weeklyResult as? AppResult.Success)?.data
            ?.mapNotNull(HomeMappers::mapWeeklyLog)
            ?.sortedWith(weeklyStudySummaryByYearDescending.thenByWeekOfYearDescending())

        AppResult.Success(
            StudyDiaryData(
                streak = streak,
                todayMinutes = todayMinutes,
                weekMinutes = weekMinutes,
                dailyLogs = dailyEntries,
                weeklyLogs = weeklyEntries,
                loadWarning = partialErrors.takeIf { it.isNotEmpty() }?.joinToString(", ")
                    ?.let { format(L10nKey.loadFailedParts, it) },
            ),
        )
    }

    /**
     * Each feed is deduplicated by postId, keeping the first occurrence, then sorted newest first
     * and cut to LATEST_PER_TYPE. Technology posts come before news posts, and a post present in
     * both feeds is not removed.
     */
    private fun mergeLatestPosts(
        technology: List<LatestPost>,
        other: List<LatestPost>,
    ): List<LatestPost> {
        // Example: five technology posts, two sharing an id, give four distinct posts; sorted by
        // publishedAtMillis, all four are kept.
        fun newest(posts: List<LatestPost>): List<LatestPost> =
            posts.distinctBy { it.postId }
                .sortedByDescending { it.publishedAtMillis }
                .take(LATEST_PER_TYPE)

        return newest(technology) + newest(other)
    }

    /**
     * Requests SUGGESTED_COURSE_FETCH published courses in the current language. Courses that
     * mapSuggestedCourse turns into null are dropped and repeated courseIds are removed, so the
     * list may hold fewer than eight.
     */
    private suspend fun loadSuggestedCourses(): AppResult<List<SuggestedCourse>> =
        when (val result = safeApiCaller.call {
            courseApi.getPublishedCourses(
                size = SUGGESTED_COURSE_FETCH,
                courseLanguage = languageStore.current.code,
            )
        }) {
            is AppResult.Success -> {
                val mapped = result.data.data
                    .mapNotNull { HomeMappers.mapSuggestedCourse(it) }
                    .distinctBy { it.courseId }
                AppResult.Success(mapped)
            }
            // A failed course load is returned as the error, so the dashboards can warn about it.
            is AppResult.Error -> result
        }

    /**
     * These wrappers each turn one API call into an AppResult through safeApiCaller, so the
     * loaders above only handle Success and Error.
     */
    private suspend fun fetchEnrolled(userId: Long): AppResult<List<EnrolledCourseDto>> =
        safeApiCaller.call { enrollmentApi.getEnrolledCourses(userId) }

    private suspend fun fetchStreak(userId: Long): AppResult<StreakDto> =
        safeApiCaller.call { studyDiaryApi.getStreak(userId) }

    private suspend fun fetchStudyTime(userId: Long): AppResult<StudyTimeDto> =
        safeApiCaller.call { studyDiaryApi.getStudyTime(userId) }

    private suspend fun fetchPending(): AppResult<List<FinalTestTodoDto>> =
        safeApiCaller.call { finalTestApi.getPendingTests() }

    /**
     * The signed-in dashboard uses the same post and course loading as the guest dashboard,
     * including its error rules.
     */
    private suspend fun fetchPosts(): AppResult<List<LatestPost>> = loadLatestPosts()

    private suspend fun fetchCourses(): AppResult<List<SuggestedCourse>> = loadSuggestedCourses()

    private suspend fun fetchDailyLog(
        userId: Long,
        startDate: LocalDate,
        endDate: LocalDate,
    ): AppResult<List<DailyLectureLogDto>> =
        safeApiCaller.call {
            // Dates are sent as ISO local dates, for example 2024-05-04, with both start and end
            // passed as given.
            studyDiaryApi.getDailyLog(
                userId = userId,
                start = startDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
                end = endDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
            )
        }

    /**
     * The language is read on every call, so texts follow the language current when the result is
     * built.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    private fun format(key: L10nKey, vararg args: Any): String =
        L10n.format(key, languageStore.current, *args)

    private companion object {
        // Used both as the request size for each feed and as the per-feed cap in mergeLatestPosts.
        const val LATEST_PER_TYPE = 4
        const val SUGGESTED_COURSE_COUNT = 4
        // Fetching eight while showing four lets up to four already-enrolled courses be filtered
        // out and still fill all four slots.
        const val SUGGESTED_COURSE_FETCH = 8
    }
}

/**
 * Kept at file level and shared by every diary load; the newest startedAtMillis sorts first.
 */
private val studyDiaryEntryByStartedAtDescending =
    compareByDescending<StudyDiaryEntry> { entry -> entry.startedAtMillis }

private val weeklyStudySummaryByYearDescending =
    compareByDescending<WeeklyStudySummary> { summary -> summary.year }

/**
 * Used after the year comparator, so weeks are compared only within the same year, largest
 * weekOfYear first.
 */
private fun Comparator<WeeklyStudySummary>.thenByWeekOfYearDescending(): Comparator<WeeklyStudySummary> =
    thenByDescending { summary -> summary.weekOfYear }
