/*
 * Loads the saved code once at construction, defaulting to Vietnamese when it is absent or
 * unknown; afterwards only set changes it, writing preferences first and then the flow.
 */
package com.selnovik.core.auth.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's chosen language for content, persisted in shared preferences and
 * exposed as a reactive [StateFlow].
 */
@Singleton
class ContentLanguageStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val _language = MutableStateFlow(
        AppLanguage.fromCode(prefs.getString(KEY, null)),
    )

    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    val current: AppLanguage
        get() = _language.value

    fun set(language: AppLanguage) {
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        prefs.edit().putString(KEY, language.code).apply()
        // Choosing the current language again emits nothing, as a state flow skips equal values.
        _language.value = language
    }

    private companion object {
        const val PREFS = "selnovik.content"
        const val KEY = "selnovik.contentLanguage"
    }
}
