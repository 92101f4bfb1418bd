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

import java.time.LocalDate
import java.time.ZoneOffset

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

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
     * Both requests run concurrently; coroutineScope returns only after both have finished.
     */
    suspend fun loadGuestDashboard(): AppResult<HomeDashboard> = coroutineScope {
        val posts = async { loadLatestPosts() }
        val courses = async { loadSuggestedCourses() }

        val postsResult = posts.await()
        val coursesResult = courses.await()
        // The guest dashboard fails only when both posts and courses fail, and then reports the
        // posts error. Any single failure becomes a loadError message beside the data that did
        // load.
        if (postsResult is AppResult.Error && coursesResult is AppResult.Error) {
            return@coroutineScope postsResult
        }

        AppResult.Success(
            HomeDashboard(
                null,
                null,
                0,
                0,
                enrolledCourses = emptyList(),
                latestPosts = (postsResult as? AppResult.Success)?.data.orEmpty(),
                suggestedCourses = (coursesResult as? AppResult.Success)?.data.orEmpty(),
                loadError = buildList {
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

    suspend fun loadAuthenticatedDashboard(
        userId: Long,
        username: String,
    ): AppResult<HomeDashboard> = coroutineScope {
        val diary = async { loadStudyDiary(userId) }
        val posts = async { loadLatestPosts() }
        val courses = async { loadSuggestedCourses() }

        val diaryResult = diary.await()
        val postsResult = posts.await()
        val coursesResult = courses.await()

        // This always returns Success. A failed diary leaves studyDiary null and, unlike posts and
        // courses, adds no loadError entry.
        AppResult.Success(
            HomeDashboard(
                username,
                null,
                0,
                0,
                studyDiary = (diaryResult as? AppResult.Success)?.data,
                enrolledCourses = emptyList(),
                latestPosts = (postsResult as? AppResult.Success)?.data.orEmpty(),
                suggestedCourses = (coursesResult as? AppResult.Success)?.data.orEmpty(),
                loadError = buildList {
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

    private suspend fun loadLatestPosts(): AppResult<List<LatestPost>> = coroutineScope {
        val technology = async {
            safeApiCaller.call { postApi.getTechnologyPosts(languageStore.current.code) }
        }
        val other = async {
            safeApiCaller.call { postApi.getOtherPosts(languageStore.current.code) }
        }
        val technologyResult = technology.await()
        val otherResult = other.await()

        val technologyPosts = (technologyResult as? AppResult.Success)?.data?.data.orEmpty()
            .mapNotNull {
                HomeMappers.mapPost(
                    raw = it,
                    typeLabel = text(L10nKey.technology),
                    fallbackKind = HomePostKind.Technology,
                )
            }

        val otherPosts = (otherResult as? AppResult.Success)?.data?.data.orEmpty()
            .mapNotNull {
                HomeMappers.mapPost(
                    raw = it,
                    typeLabel = text(L10nKey.news),
                    fallbackKind = HomePostKind.News,
                )
            }

        // Posts fail only when both requests fail, and the technology error is the one returned.
        // One failing side just yields an empty half.
        if (technologyResult is AppResult.Error && otherResult is AppResult.Error) {
            return@coroutineScope technologyResult
        }

        AppResult.Success(mergeLatestPosts(technologyPosts, otherPosts))
    }

    suspend fun loadStudyDiary(userId: Long): AppResult<StudyDiaryData> = coroutineScope {
        val today = LocalDate.now(ZoneOffset.UTC)
        // Seven calendar days inclusive of today, taken in UTC rather than the device zone: today
        // 2024-05-10 gives 2024-05-04 through 2024-05-10.
        val weekStart = today.minusDays(6)

        // All four diary requests run concurrently and are awaited before any result is inspected.
        val streakDeferred = async { safeApiCaller.call { studyDiaryApi.getStreak(userId) } }
        val studyTimeDeferred = async { safeApiCaller.call { studyDiaryApi.getStudyTime(userId) } }
        val dailyDeferred = async {
            safeApiCaller.call {
                studyDiaryApi.getDailyLectureLogs(userId, weekStart.toString(), today.toString())
            }
        }
        val weeklyDeferred = async { safeApiCaller.call { studyDiaryApi.getWeeklyStudyLogs(userId) } }

        val streakResult = streakDeferred.await()
        val studyTimeResult = studyTimeDeferred.await()
        val dailyResult = dailyDeferred.await()
        val weeklyResult = weeklyDeferred.await()

        // The diary counts as failed only when all four requests fail; the returned error carries
        // the streak request's message and code.
        if (
            streakResult is AppResult.Error &&
            studyTimeResult is AppResult.Error &&
            dailyResult is AppResult.Error &&
            weeklyResult is AppResult.Error
        ) {
            return@coroutineScope AppResult.Error(streakResult.message, streakResult.code)
        }

        // Each failed part is named, joined with ", " and wrapped by loadFailedParts; with no
        // failures loadError stays null.
        val partialErrors = buildList {
            if (streakResult is AppResult.Error) add(text(L10nKey.diaryPartStreak))
            if (studyTimeResult is AppResult.Error) add(text(L10nKey.diaryPartStudyTime))
            if (dailyResult is AppResult.Error) add(text(L10nKey.diaryPartLectures))
            if (weeklyResult is AppResult.Error) add(text(L10nKey.diaryPartWeekly))
        }

        val streak = (streakResult as? AppResult.Success)?.data?.let(HomeMappers::mapStreak)
        val studyTime = (studyTimeResult as? AppResult.Success)?.data
        val todayMinutes = studyTime?.todayMinutes
        val weekMinutes = studyTime?.weekMinutes
        val dailyEntries = (dailyResult as? AppResult.Success)?.data
            ?.mapNotNull { HomeMappers.mapDailyLog(it, text(L10nKey.statCourses)) }
            ?.sortedByDescending { it.date }
        // Ordered newest week first: by year, then by week of year within the year.
        val weeklyEntries = (weeklyResult as? AppResult.Success)?.data
            ?.mapNotNull(HomeMappers::mapWeeklyLog)
            ?.sortedWith(
                compareByDescending<WeeklyStudySummary> { it.year }
                    .thenByDescending { it.weekOfYear },
            )

        AppResult.Success(
            StudyDiaryData(
                streak = streak,
                studyTimeTodayMinutes = todayMinutes,
                studyTimeWeekMinutes = weekMinutes,
                dailyEntries = dailyEntries,
                weeklyEntries = weeklyEntries,
                loadError = partialErrors.takeIf { it.isNotEmpty() }?.joinToString(", ")
                    ?.let { format(L10nKey.loadFailedParts, it) },
            ),
        )
    }

    private fun mergeLatestPosts(
        technology: List<LatestPost>,
        other: List<LatestPost>,
    ): List<LatestPost> {
        // Duplicates are removed by postId within one list only, keeping the first seen, then the
        // newest LATEST_PER_TYPE are kept. Technology posts always come before other posts, so the
        // result holds at most 8, and a post present in both lists can appear twice.
        fun newest(posts: List<LatestPost>): List<LatestPost> =
            posts.distinctBy { it.postId }
                .sortedByDescending { it.publishedAtMillis }
                .take(LATEST_PER_TYPE)

        val latestTechnology = newest(technology)
        val latestOther = newest(other)

        return latestTechnology + latestOther
    }

    private suspend fun loadSuggestedCourses(): AppResult<List<SuggestedCourse>> =
        when (val result = safeApiCaller.call {
            courseApi.getPublishedCourses(
                size = SUGGESTED_COURSE_FETCH,
                language = languageStore.current.code,
            )
        }) {
            is AppResult.Success -> {
                // SUGGESTED_COURSE_FETCH (8) courses are requested; duplicates by courseId keep
                // their first occurrence, and entries the mapper rejects are dropped.
                val mapped = result.data.data
                    .mapNotNull { HomeMappers.mapSuggestedCourse(it) }
                    .distinctBy { it.courseId }
                AppResult.Success(mapped)
            }
            is AppResult.Error -> {
                // For Italian content a failed course load is shown as an empty list.
                if (languageStore.current.code == "it") {
                    AppResult.Success(emptyList())
                } else {
                    result
                }
            }
        }

    /**
     * Each call reads languageStore.current afresh, so labels follow whatever language is current
     * when the text is built.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    private fun format(key: L10nKey, vararg args: Any): String =
        L10n.format(key, languageStore.current, *args)

    private companion object {
        const val LATEST_PER_TYPE = 4
        const val SUGGESTED_COURSE_COUNT = 4
        const val SUGGESTED_COURSE_FETCH = 8
    }
}
