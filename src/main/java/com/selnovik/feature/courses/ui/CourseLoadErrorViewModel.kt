/*
 * Hilt-built view model that passes the content language store's language StateFlow straight
 * through to UI that collects it.
 */
package com.selnovik.feature.courses.ui

import androidx.lifecycle.ViewModel
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * Supplies the content language to the course load-error UI.
 */
@HiltViewModel
class CourseLoadErrorViewModel @Inject constructor(
    languageStore: ContentLanguageStore,
) : ViewModel() {
    /**
     * Read once at construction and held as the same flow object, so its value and updates come
     * only from the store.
     */
    val language: StateFlow<AppLanguage> = languageStore.language
}
