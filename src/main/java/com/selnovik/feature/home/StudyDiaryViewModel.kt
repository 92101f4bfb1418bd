/*
 * Loads the signed-in user's study diary into a StateFlow for the UI, and reloads it when the
 * content language changes. Each load call raises a generation counter, marks the state as loading
 * or refreshing, reads the user id from the session and then asks HomeRepository for the diary.
 * Only the newest load writes its outcome, so an older request that finishes later cannot
 * overwrite newer state. Repository errors and data warnings go into errorMessage, which stays
 * until consumeError clears it.
 */
package com.selnovik.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.home.data.HomeRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StudyDiaryViewModel @Inject constructor(
    private val homeRepository: HomeRepository,
    private val authRepository: AuthRepository,
    private val languageStore: ContentLanguageStore,
) : ViewModel() {
    // Incremented per load; results of superseded loads are discarded.
    private var loadGeneration = 0

    /**
     * The store's language flow is passed straight through, so readers see the same current value
     * the store holds.
     */
    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(StudyDiaryUiState())
    val uiState: StateFlow<StudyDiaryUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Skip the current language; reload already shown data on later changes.
            languageStore.language
                .drop(1)
                .collect {
                    // Language changes reload only once data has been loaded; before the first
                    // successful load they do nothing.
                    if (_uiState.value.data != null) {
                        load(refresh = true)
                    }
                }
        }
    }

    fun load(refresh: Boolean = false) {
        viewModelScope.launch {
            // The number is taken before any suspension. If load A gets 1 and load B then gets 2,
            // A's result arrives when loadGeneration is 2, so A returns without writing.
            val requestId = ++loadGeneration
            _uiState.update {
                // The full loading flag is set only for a first, non-refresh load with no data
                // yet; otherwise any existing data stays in the state.
                it.copy(
                    isLoading = refresh.not() && it.data == null,
                    isRefreshing = refresh,
                    errorMessage = null,
                )
            }

            // The session is read once, not observed; a missing session or a null userId both
            // count as not signed in.
            val userId = authRepository.sessionFlow.first()?.userId
            if (userId == null) {
                if (requestId != loadGeneration) return@launch
                // The message is localized with the language that is current when this branch
                // runs.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = L10n.text(L10nKey.loginToDiary, languageStore.current),
                    )
                }
                return@launch
            }

            when (val result = homeRepository.loadStudyDiary(userId)) {
                is AppResult.Success -> {
                    if (requestId != loadGeneration) return@launch
                    // A successful result can still carry loadWarning, which becomes the shown
                    // message; a null warning clears any earlier one.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            data = result.data,
                            errorMessage = result.data.loadWarning,
                        )
                    }
                }
                is AppResult.Error -> {
                    if (requestId != loadGeneration) return@launch
                    // Previous data is left untouched on error, so content that was already shown
                    // remains beside the message.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears only the message; data and loading flags stay as they are.
     */
    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
