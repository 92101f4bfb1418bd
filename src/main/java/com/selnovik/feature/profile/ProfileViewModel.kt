/*
 * Keeps a profile screen's state in step with the signed-in session and the data loaded for that
 * user. The init collector watches session changes: it starts a load when a user id appears or
 * changes, and clears the state when the session goes away. loadProfile fetches the profile,
 * course count, certificate count and badges concurrently and merges them into one ProfileUiState.
 * loadGeneration is shared by loads and sign-out, so a fetch that finishes after a newer load or a
 * sign-out is dropped. Callers drive reload, logout and consumeError.
 */
package com.selnovik.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.profile.data.ProfileRepository
import com.selnovik.feature.profile.model.UserProfile
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    private var currentUserId: Long? = null
    private var hasInitializedSession = false
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // Loads on the first non-null session or when the id changes; ids 5 then 5 skip
                // the second load, while 5 then 7 reload.
                val shouldLoad = session != null && (!hasInitializedSession || userId != currentUserId)
                currentUserId = userId
                hasInitializedSession = true
                if (shouldLoad && userId != null) {
                    // Resets to defaults first so the previous user's profile isn't shown while
                    // the new one loads.
                    _uiState.update { ProfileUiState() }
                    loadProfile(userId)
                } else if (session == null) {
                    // Bumping the generation makes any in-flight load discard its result, since
                    // its captured number no longer matches.
                    loadGeneration++
                    _uiState.update { ProfileUiState(isLoading = false) }
                } else if (userId == null) {
                    _uiState.update { it.copy(isLoading = true) }
                }
            }
        }
    }

    fun reload() {
        // Does nothing until a session with a user id has arrived.
        currentUserId?.let { loadProfile(it) }
    }

    fun logout() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoggingOut = true, errorMessage = null) }
            when (val result = authRepository.logout()) {
                is AppResult.Error -> _uiState.update { it.copy(errorMessage = result.message) }
                is AppResult.Success -> Unit
            }
            // Runs after both outcomes, so the flag clears whether logout succeeded or failed.
            _uiState.update { it.copy(isLoggingOut = false) }
        }
    }

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    private fun loadProfile(userId: Long) {
        viewModelScope.launch {
            // Each load takes the next number; if two loads get 1 and 2, only the one holding 2
            // may write state.
            val generation = ++loadGeneration

            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            coroutineScope {
                val profileAsync = async { profileRepository.loadProfile(userId) }
                val coursesAsync = async { profileRepository.loadEnrolledCourseCount(userId) }
                val certsAsync = async { profileRepository.loadCertificateCount(userId) }
                val badgesAsync = async { profileRepository.loadBadges(userId) }

                // All four requests already run in parallel, so awaiting them in order still waits
                // only as long as the slowest one.
                val profile = profileAsync.await()
                val courses = coursesAsync.await()
                val certs = certsAsync.await()
                val badges = badgesAsync.await()

                // A newer load has started; drop this outdated result.
                if (generation != loadGeneration) return@coroutineScope

                // Only a profile failure is reported; failed counts and badges fall back to 0 or
                // an empty list.
                if (profile is AppResult.Error) {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = profile.message)
                    }
                    return@coroutineScope
                }
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        profile = (profile as AppResult.Success<UserProfile>).data,
                        enrolledCourseCount = (courses as? AppResult.Success)?.data ?: 0,
                        certificateCount = (certs as? AppResult.Success)?.data ?: 0,
                        badges = (badges as? AppResult.Success)?.data ?: emptyList(),
                    )
                }
            }
        }
    }
}
