/*
 * Loads the signed-in user's badges into an observable UI state and keeps that state in step with
 * the auth session. The init collector reacts to each session emission. A new or changed user
 * clears the badges and starts a load, and a missing session discards pending results and shows a
 * localized missing-id error. Each load bumps a shared generation counter, so only the latest
 * request writes its outcome. reload repeats the load for the last known user, and consumeError
 * clears a shown message.
 */
package com.selnovik.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.profile.data.ProfileRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BadgesViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    languageStore: ContentLanguageStore
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language
    private val _uiState = MutableStateFlow(BadgesUiState())
    val uiState: StateFlow<BadgesUiState> = _uiState.asStateFlow()

    /**
     * Last user id seen from the session; it is null before the first session and after sign-out,
     * so reload then does nothing.
     */
    private var currentUserId: Long? = null
    private var hasInitializedSession = false
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // Example: a repeated emission for user 7 after user 7 was loaded gives false, so
                // nothing reloads, while switching to user 8 gives true.
                val shouldLoad = session != null && (!hasInitializedSession || userId != currentUserId)
                currentUserId = userId
                hasInitializedSession = true

                if (shouldLoad && userId != null) {
                    _uiState.update { it.copy(badges = emptyList()) }
                    load(userId)
                } else if (session == null) {
                    // Bumping the counter makes any in-flight load fail its generation check, so
                    // it cannot overwrite this error.
                    loadGeneration++
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            badges = emptyList(),
                            errorMessage = L10n.text(L10nKey.missingStudentId, language.value)
                        )
                    }
                }
            }
        }
    }

    fun reload() {
        currentUserId?.let { load(it) }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun load(userId: Long) {
        viewModelScope.launch {
            // Results of superseded loads are dropped
            val generation = ++loadGeneration
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = profileRepository.loadBadges(userId)) {
                is AppResult.Success -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, badges = result.data) }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }
}
