package com.selnovik.feature.home.data

import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.model.HomeDashboard
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class HomeRepository {

    /**
     * All six calls start before the first await, so the total wait is set by the slowest call,
     * not their sum.
     */
    suspend fun loadAuthenticatedDashboard(username: String, userId: Long): AppResult<HomeDashboard> {
        return coroutineScope {
            val enrolledDeferred = async { fetchEnrolled(userId) }
            val streakDeferred = async { fetchStreak(userId) }
            val studyTimeDeferred = async {
                safeApiCaller.call { AppGraph.learningHubApi.studyTime(userId) }
            }
            val pendingDeferred = async { fetchPending() }
            val postsDeferred = async { fetchPosts() }
            val coursesDeferred = async { fetchCourses() }

            val enrolled = enrolledDeferred.await()
            val streak = streakDeferred.await()
            val studyTime = studyTimeDeferred.await()
            val pending = pendingDeferred.await()
            val posts = postsDeferred.await()
            val courses = coursesDeferred.await()

            val warnings = buildList {
                if (streak is AppResult.Error) add(text(L10nKey.loadStreakFailed))
                if (studyTime is AppResult.Error) add(text(L10nKey.loadStudyTimeFailed))
                if (pending is AppResult.Error) add(text(L10nKey.loadPendingFailed))
                if (posts is AppResult.Error) add(text(L10nKey.loadPostsFailed))
                if (enrolled is AppResult.Error) add(text(L10nKey.loadCoursesFailed))
            }

            // The dashboard is only unusable when both enrolled courses and posts failed
            if (enrolled is AppResult.Error && posts is AppResult.Error) {
                // The returned error carries the enrolled call's message and code, even though
                // posts failed too.
                return@coroutineScope AppResult.Error(enrolled.message, enrolled.code)
            }

            val enrolledCourses = (enrolled as? AppResult.Success)?.data.orEmpty()
            val hasEnrolled = HomeMappers.hasRegisteredCourse(enrolledCourses)
            val continueLearning = HomeMappers.pickContinueLearning(enrolledCourses)
            val enrolledIds = enrolledCourses.mapNotNull { it.course?.id }.toSet()
            // A failed streak or study-time call shows as 0 rather than an error.
            val streakValue = (streak as? AppResult.Success)?.data?.currentStreak ?: 0
            val studyMinutes = (studyTime as? AppResult.Success)?.data?.todayMinutes ?: 0
            // The streak card is dropped for users with no registered course, even when the streak
            // call succeeded.
            val studyStreak = (streak as? AppResult.Success)
                ?.data
                ?.takeIf { hasEnrolled }
                ?.let(HomeMappers::mapStreak)
            val pendingTests = (pending as? AppResult.Success)
                ?.data
                ?.mapNotNull(HomeMappers::mapPendingTest)
                .orEmpty()
            val postList = (posts as? AppResult.Success)?.data.orEmpty()
            // Suggestions are shown only when there is nothing to continue
            val suggested = if (continueLearning != null) {
                emptyList()
            } else {
                (courses as? AppResult.Success)?.data
                    ?.filterNot { it.courseId in enrolledIds }
                    ?.take(4)
                    .orEmpty()
            }
            // The courses-failed warning is added here only when suggestions would have been shown
            // and enrolled succeeded, because a failed enrolled call already put the same warning
            // in the list.
            val loadWarnings = if (continueLearning == null && courses is AppResult.Error && enrolled !is AppResult.Error) {
                warnings + text(L10nKey.loadCoursesFailed)
            } else {
                warnings
            }

            AppResult.Success(
                HomeDashboard(
                    username = username,
                    continueLearning = continueLearning,
                    streakDays = streakValue,
                    studyMinutesToday = studyMinutes,
                    studyStreak = studyStreak,
                    pendingTests = pendingTests,
                    latestPosts = postList,
                    suggestedCourses = suggested,
                    loadWarnings = loadWarnings
                )
            )
        }
    }

}
