package com.selnovik.feature.profile

import androidx.lifecycle.ViewModel

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow

// Cung cấp ngôn ngữ hiện tại và chuyển lựa chọn mới xuống ContentLanguageStore.
class LanguageViewModel @Inject constructor(
    private val languageStore: ContentLanguageStore,
) : ViewModel() {

    /**
     * This is the store's own flow, so it matches the one CertificatesViewModel exposes.
     */
    val language: StateFlow<AppLanguage> = languageStore.language

    fun select(language: AppLanguage) {
        // The view model keeps no copy. The store holds the selection.
        languageStore.set(language)
    }
}
