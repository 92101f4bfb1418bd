package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.model.SuggestedCourse
import kotlinx.coroutines.CoroutineScope

// Block run concurrently while loading the authenticated dashboard.
private class CoursesDeferred(private val repository: HomeRepository) {
    /**
     * Result and error handling come from loadSuggestedCourses; nothing is wrapped here.
     */
    suspend operator fun invoke(scope: CoroutineScope): AppResult<List<SuggestedCourse>> =
        repository.loadSuggestedCourses()
}
