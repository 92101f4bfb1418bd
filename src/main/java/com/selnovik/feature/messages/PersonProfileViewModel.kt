/*
 * Loads the public profile for the username given in the navigation arguments and exposes loading,
 * profile or error state as a read-only StateFlow. The first load starts from init, and refresh
 * may be called again later. Each call cancels any load still in flight before starting another.
 * Error text is resolved in the current content language at the moment the error is shown.
 */
package com.selnovik.feature.messages

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PersonProfileViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chatRepository: ChatRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * A missing argument becomes an empty string, which refresh reports as person not found
     * without calling the repository.
     */
    private val username: String = savedStateHandle["username"] ?: ""
    val language: StateFlow<AppLanguage> = languageStore.language
    val uiState: StateFlow<PersonProfileUiState>
    private val _uiState = MutableStateFlow(PersonProfileUiState())
    private var loadJob: Job? = null

    init {
        // Assigned here because uiState is declared above _uiState and initializers run in textual
        // order, so this init block runs only after _uiState exists.
        uiState = _uiState.asStateFlow()
        refresh()
    }

    private fun text(key: com.selnovik.core.auth.l10n.L10nKey): String = L10n.text(key, language.value)

    fun refresh() {
        val target = username.trim()
        // Cancelled before the empty check, so an earlier load cannot finish after the not-found
        // state is set.
        loadJob?.cancel()
        if (target.isEmpty()) {
            _uiState.value = PersonProfileUiState(isLoading = false, errorMessage = text(L10nKey.chatPersonNotFound))
            return
        }

        // Keeps any previously loaded person visible while reloading, changing only the flags.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        loadJob = viewModelScope.launch {
            // A blank repository message falls back to the localized not-found text.
            when (val result = chatRepository.publicProfile(target)) {
                is AppResult.Success -> _uiState.value = PersonProfileUiState(isLoading = false, person = result.data)
                is AppResult.Error -> _uiState.value = PersonProfileUiState(isLoading = false, errorMessage = result.message.takeIf { it.isNotBlank() } ?: text(L10nKey.chatPersonNotFound))
            }
        }
    }
}
