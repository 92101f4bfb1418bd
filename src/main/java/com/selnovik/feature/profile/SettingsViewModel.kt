/*
 * Keeps the settings screen state in a StateFlow and reloads settings from the profile repository
 * whenever the signed-in user changes; with no session, it shows a localized error instead. Edits
 * show in the UI at once and are saved after a 400 ms debounce. Two counters act as tokens, so a
 * result from an outdated load or save is dropped. lastPersisted holds the last settings loaded or
 * saved, and a failed save reverts to it. The consume methods clear one-shot messages once the UI
 * has shown them.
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
import com.selnovik.feature.profile.model.UserSettings
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    languageStore: ContentLanguageStore
) : ViewModel() {
    private var currentUserId: Long? = null
    private var hasInitializedSession = false
    private var loadGeneration = 0
    private var persistGeneration = 0
    private var lastPersisted: UserSettings = UserSettings()

    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // A repeated emission for the same user (7 then 7) does not reload, while a switch
                // from 7 to 9 does.
                val shouldLoad = session != null && (!hasInitializedSession || userId != currentUserId)
                currentUserId = userId
                hasInitializedSession = true

                if (shouldLoad && userId != null) {
                    load(userId)
                } else if (session == null) {
                    // Bumping the counter makes a load that is still running discard its result
                    // after sign-out.
                    loadGeneration++
                    _uiState.update {
                        SettingsUiState(
                            isLoading = false,
                            errorMessage = L10n.text(L10nKey.missingStudentId, language.value)
                        )
                    }
                }
            }
        }
    }

    fun reload() {
        // Does nothing until a session has supplied a user.
        currentUserId?.let { load(it) }
    }

    fun updateSetting(update: (UserSettings) -> UserSettings) {
        val next = update(_uiState.value.settings)
        // An update that changes nothing starts no save and leaves isSaving as it is.
        if (next == _uiState.value.settings) return
        // Each edit takes a new token, so with two edits 100 ms apart, the first coroutine wakes
        // holding 1 while the counter is 2 and returns, and only the second saves.
        val generation = ++persistGeneration
        _uiState.update {
            it.copy(settings = next, isSaving = true, errorMessage = null)
        }
        viewModelScope.launch {
            delay(SAVE_DEBOUNCE_MS)
            if (generation != persistGeneration) return@launch
            // With no user, the save is dropped, but isSaving still has to be cleared.
            val userId = currentUserId ?: return@launch _uiState.update { it.copy(isSaving = false) }
            // Reads the current state rather than next, so the latest settings on screen are what
            // gets sent.
            val snapshot = _uiState.value.settings
            when (val result = profileRepository.saveSettings(userId, snapshot)) {
                is AppResult.Success -> {
                    // A newer edit or a reload since this request started now owns isSaving, so
                    // this result leaves the UI untouched.
                    if (generation == persistGeneration) {
                        lastPersisted = snapshot
                        _uiState.update {
                            it.copy(isSaving = false, saveMessage = L10n.text(L10nKey.settingsSaved, language.value))
                        }
                    }
                }
                is AppResult.Error -> {
                    if (generation == persistGeneration) {
                        _uiState.update {
                            // Reverts the screen to the last settings that were loaded or saved,
                            // dropping the unsaved edit.
                            it.copy(settings = lastPersisted, isSaving = false, errorMessage = result.message)
                        }
                    }
                }
            }
        }
    }

    fun consumeSaveMessage() {
        _uiState.update { it.copy(saveMessage = null) }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun load(userId: Long) {
        viewModelScope.launch {
            // The token is taken inside the coroutine, and the save-token bump below also makes an
            // in-flight save ignore its own result.
            val generation = ++loadGeneration
            // Invalidates any pending debounced save
            persistGeneration += 1
            _uiState.update {
                it.copy(isLoading = true, hasLoaded = false, errorMessage = null)
            }
            when (val result = profileRepository.loadSettings(userId)) {
                is AppResult.Success -> {
                    // A later load or a sign-out has taken over, and writing now would show stale
                    // settings.
                    if (generation != loadGeneration) return@launch
                    // The loaded settings become the baseline that a failed save reverts to.
                    lastPersisted = result.data
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            hasLoaded = true,
                            settings = result.data,
                            isSaving = false
                        )
                    }
                }
                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update {
                        // Settings keep their previous value on failure, and hasLoaded stays false
                        // so the screen can tell no data arrived.
                        it.copy(isLoading = false, hasLoaded = false, isSaving = false, errorMessage = result.message)
                    }
                }
            }
        }
    }

    private companion object {
        const val SAVE_DEBOUNCE_MS = 400L
    }
}
