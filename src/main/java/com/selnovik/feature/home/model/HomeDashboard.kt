/*
 * Bundles the home dashboard's data into one immutable value; studyStreak defaults to null, while
 * suggestedCourses and warnings default to empty lists.
 */
package com.selnovik.feature.home.model

data class HomeDashboard(
    val username: String?,
    val continueLearning: ContinueLearning?,
    val currentStreak: Int,
    val todayMinutes: Int,
    val studyStreak: StudyStreak? = null,
    val pendingTests: List<PendingTest>,
    val latestPosts: List<LatestPost>,
    val suggestedCourses: List<SuggestedCourse> = emptyList(),
    val warnings: List<String> = emptyList(),
)
