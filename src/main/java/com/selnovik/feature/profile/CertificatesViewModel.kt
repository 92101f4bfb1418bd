/*
 * Loads the signed-in user's certificates into one UI state flow, driven by the auth session
 * stream. A new session or a changed user id clears the list and starts a load. A null session
 * clears the list and shows a localized missing-student-id message. Each load takes a generation
 * number, and only the newest generation may write its result, so a slow earlier load or a
 * sign-out cannot be overwritten by stale data.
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

// ViewModel tải và cập nhật dữ liệu cho màn certificates.
class CertificatesViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
    languageStore: ContentLanguageStore,
) : ViewModel() {

    /**
     * The missing-student-id message is localized with this value at the moment the session ends,
     * not re-translated later.
     */
    val language: StateFlow<AppLanguage> = languageStore.language

    private val _uiState = MutableStateFlow(CertificatesUiState())
    val uiState: StateFlow<CertificatesUiState> = _uiState.asStateFlow()
    /**
     * This is the last user id taken from the session and is null after sign-out, so reload does
     * nothing until a session exists.
     */
    private var currentUserId: Long? = null
    // Đánh dấu đã nhận session lần đầu, để lần emit đầu tiên có session luôn được tải.
    private var hasInitializedSession = false
    // Tăng mỗi lần tải; kết quả của lần tải cũ hơn sẽ bị bỏ qua.
    private var loadGeneration = 0

    init {
        viewModelScope.launch {
            authRepository.sessionFlow.collect { session ->
                val userId = session?.userId
                // Chỉ tải khi session lần đầu xuất hiện hoặc userId thay đổi.
                val shouldLoad =
                    session != null && (!hasInitializedSession || userId != currentUserId)
                // This is stored even when no load starts; for example, a session for user 5
                // followed by user 5 again skips the second load, while 5 then 7 loads.
                currentUserId = userId
                hasInitializedSession = true

                if (shouldLoad && userId != null) {
                    // The list is emptied before loading so the previous user's certificates are
                    // not shown during the new load.
                    _uiState.update { it.copy(certificates = emptyList()) }
                    load(userId)
                } else if (session == null) {
                    // Advancing the generation makes any in-flight load discard its result, so the
                    // signed-out state stays.
                    loadGeneration += 1
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            certificates = emptyList(),
                            errorMessage = L10n.text(L10nKey.missingStudentId, language.value),
                        )
                    }
                }
            }
        }
    }

    // Public để màn hình gọi tải lại với userId hiện tại.
    fun reload() {
        currentUserId?.let(::load)
    }

    private fun load(userId: Long) {
        viewModelScope.launch {
            loadGeneration += 1
            val generation = loadGeneration
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = profileRepository.loadCertificates(userId)) {
                is AppResult.Success -> {
                    // For example, load A takes generation 1 and load B takes 2; when A finishes,
                    // 1 != 2, so its data is dropped.
                    if (generation != loadGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            certificates = result.data,
                        )
                    }
                }

                is AppResult.Error -> {
                    if (generation != loadGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = result.message,
                        )
                    }
                }
            }
        }
    }
}
