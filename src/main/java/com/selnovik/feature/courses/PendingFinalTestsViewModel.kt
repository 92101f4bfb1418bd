/*
 * Holds the screen state for the signed-in user's pending final tests and fetches them from the
 * repository when a session appears or its user changes. The init collector watches the session
 * and either starts reload or clears the list with a login prompt. reload reads the current
 * session once, then fetches. A shared generation counter, bumped when each load starts and on
 * sign-out, lets a finishing load tell whether it is still the newest. Shown errors are cleared
 * through consumeError.
 */
package com.selnovik.feature.courses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.FinalTestRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PendingFinalTestsViewModel @Inject constructor(
    private val finalTestRepository: FinalTestRepository,
    private val authRepository: AuthRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(PendingFinalTestsUiState())
    val uiState: StateFlow<PendingFinalTestsUiState> = _uiState.asStateFlow()
    private var currentUserId: Long? = null
    private var hasInitializedSession = false
    /**
     * Each load keeps the value it took at start and writes its result only if that value is still
     * current.
     */
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // For example, a first session for user 5 loads, a re-emitted session for user 5
                // does not, and a later session for user 7 loads again.
                val shouldLoad = session != null &&
                    (!hasInitializedSession || userId != currentUserId)
                currentUserId = userId
                hasInitializedSession = true
                if (shouldLoad) {
                    // Clearing the previous user's tests first makes reload show the loading flag
                    // instead of stale rows.
                    _uiState.update { it.copy(tests = emptyList()) }
                    reload()
                } else if (session == null) {
                    // Bumping without loading invalidates any load in flight, so it cannot refill
                    // the list after sign-out.
                    loadGeneration += 1
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            tests = emptyList(),
                            errorMessage = L10n.text(L10nKey.pleaseLogin, language.value),
                        )
                    }
                }
            }
        }
    }

    fun reload() {
        viewModelScope.launch {
            val session = authRepository.sessionFlow.first()
            if (session == null) {
                loadGeneration += 1
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        tests = emptyList(),
                        errorMessage = L10n.text(L10nKey.pleaseLogin, language.value),
                    )
                }
                return@launch
            }
            val generation = ++loadGeneration
            // The spinner shows only when nothing is listed, so a refresh keeps the current tests
            // visible.
            _uiState.update { it.copy(isLoading = it.tests.isEmpty(), errorMessage = null) }
            // Results of a load superseded by a newer one are dropped.
            when (val result = finalTestRepository.loadPendingTests()) {
                is AppResult.Success -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, tests = result.data, errorMessage = null) }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                }
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
