/*
 * Keeps the home screen state up to date by loading a guest dashboard or a per-user dashboard,
 * depending on the latest session. Loads are started by each session emission, by language changes
 * after the first value, by refresh(), and by onVisible(). Each load takes a new generation
 * number, and only the most recently started load writes its result. An error message stays in
 * uiState until consumeError() clears it, and the previous dashboard is kept when a load fails.
 */
package com.selnovik.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.UserSession
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.data.HomeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val homeRepository: HomeRepository,
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * Written only by the session collector; load() reads it, so a load that runs before the first
     * session emission is treated as a guest load.
     */
    private var latestSession: UserSession? = null
    private var loadGeneration = 0
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    val language = languageStore.language

    init {
        viewModelScope.launch {
            languageStore.language
                .drop(1)
                .collect { load(refresh = _uiState.value.dashboard != null) }
        }
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                latestSession = session
                load(refresh = false)
            }
        }
    }

    fun refresh() {
        viewModelScope.launch { load(refresh = true) }
    }

    fun onVisible() {
        viewModelScope.launch { load(refresh = _uiState.value.dashboard != null) }
    }

    private suspend fun load(refresh: Boolean) {
        // Captured before the suspending repository call and compared afterwards, so the result of
        // a stale load is dropped.
        val generation = ++loadGeneration
        val session = latestSession
        val isAuthenticated = session != null
        // isLoading is true only when this is not a refresh and no dashboard exists yet; for
        // example, the first session emission gives isLoading=true and isRefreshing=false.
        _uiState.update {
            it.copy(
                isLoading = !refresh && it.dashboard == null,
                isRefreshing = refresh,
                isAuthenticated = isAuthenticated,
                errorMessage = null,
            )
        }

        val userId = session?.userId
        val result = when {
            session == null -> homeRepository.loadGuestDashboard()
            // A session without a userId gives a localized error instead of a repository call.
            userId == null -> AppResult.Error(
                L10n.text(L10nKey.missingStudentId, languageStore.current),
            )
            else -> homeRepository.loadAuthenticatedDashboard(
                userId = userId,
                username = session.username,
            )
        }

        // A newer load started meanwhile; its result wins.
        if (generation != loadGeneration) return

        when (result) {
            is AppResult.Success -> _uiState.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    dashboard = result.data,
                )
            }

            is AppResult.Error -> _uiState.update {
                // The dashboard is left unchanged, so earlier content stays on screen under the
                // error.
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = result.message,
                )
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
