/*
 * Exposes the signed-in user's enrolled courses as a StateFlow for the screen. From init it
 * watches the auth session flow, and on the first session or a change of user id it clears the
 * list and starts a load through the courses repository. Each load sets the loading or refreshing
 * flag, then writes either the courses or an error message, unless a newer load has begun. Filter
 * and error-dismiss calls only edit state.
 */
package com.selnovik.feature.courses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.CoursesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MyCoursesViewModel @Inject constructor(
    private val coursesRepository: CoursesRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MyCoursesUiState())
    val uiState: StateFlow<MyCoursesUiState> = _uiState.asStateFlow()

    private var currentUserId: Long? = null
    /**
     * Makes the first session emission trigger a load even when its user id equals the initial
     * null.
     */
    private var hasInitializedSession = false
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val nextUserId = session?.userId
                val isAuthenticated = session != null
                // A repeat emission for the same user, e.g. userId 5 then 5, only updates
                // isAuthenticated and keeps the loaded courses.
                val shouldReload = !hasInitializedSession || nextUserId != currentUserId
                currentUserId = nextUserId
                hasInitializedSession = true
                // Clearing courses on reload hides the previous user's list and makes the
                // following load show isLoading rather than isRefreshing.
                _uiState.update { if (shouldReload) it.copy(isAuthenticated = isAuthenticated, courses = emptyList()) else it.copy(isAuthenticated = isAuthenticated) }
                if (shouldReload) load(refresh = true)
            }
        }
    }

    fun refresh() {
        load(refresh = true)
    }

    fun setStatusFilter(filter: MyCoursesStatusFilter) {
        // Only stores the filter; the courses list itself is not filtered here.
        _uiState.update { it.copy(statusFilter = filter) }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun load(refresh: Boolean) {
        viewModelScope.launch {
            // Each load gets a generation so results of superseded loads are dropped.
            val generation = ++loadGeneration
            // Read once before the suspending call, so the request uses the user current at
            // launch.
            val userId = currentUserId
            if (userId == null) {
                _uiState.update { it.copy(isLoading = false, isRefreshing = false, courses = emptyList(), errorMessage = null) }
                return@launch
            }
            // With refresh set, an empty list shows the full loading state, while a non-empty list
            // keeps its content and shows refreshing.
            _uiState.update { it.copy(isLoading = refresh && it.courses.isEmpty(), isRefreshing = refresh && it.courses.isNotEmpty(), errorMessage = null) }
            when (val result = coursesRepository.loadEnrolledCourses(userId)) {
                is AppResult.Success -> {
                    // Example: load 1 is pending when the user changes and load 2 starts; load 1's
                    // result then fails this check and is ignored.
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, courses = result.data) }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = result.message) }
                }
            }
        }
    }
}
