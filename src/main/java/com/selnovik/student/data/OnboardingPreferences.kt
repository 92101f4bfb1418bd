/*
 * Keeps two boolean start flags in private SharedPreferences and mirrors each one in a StateFlow
 * that screens can observe. Each flow starts from the stored value at construction. A setter
 * writes the preference with apply() and then updates the flow, so observers see the new value
 * immediately, even before the disk write finishes.
 */
package com.selnovik.student.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The once-only start flags (language chosen, onboarding seen), kept across launches. */
@Singleton
class OnboardingPreferences @Inject constructor(
    @ApplicationContext context: Context,
) {
    /**
     * MODE_PRIVATE limits the file to this app's own uid.
     */
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so a fresh install starts with both flags off.
     */
    private val _hasSeenOnboarding = MutableStateFlow(prefs.getBoolean(KEY_ONBOARDING_SEEN, false))
    val hasSeenOnboarding: StateFlow<Boolean> = _hasSeenOnboarding.asStateFlow()

    private val _hasChosenLanguage = MutableStateFlow(prefs.getBoolean(KEY_LANGUAGE_CHOSEN, false))
    val hasChosenLanguage: StateFlow<Boolean> = _hasChosenLanguage.asStateFlow()

    suspend fun setHasSeenOnboarding(value: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the caller is not blocked.
        prefs.edit().putBoolean(KEY_ONBOARDING_SEEN, value).apply()
        _hasSeenOnboarding.value = value
    }

    suspend fun setHasChosenLanguage(value: Boolean) {
        prefs.edit().putBoolean(KEY_LANGUAGE_CHOSEN, value).apply()
        _hasChosenLanguage.value = value
    }

    private companion object {
        const val PREFS = "selnovik.onboarding"
        const val KEY_ONBOARDING_SEEN = "hasSeenOnboarding"
        const val KEY_LANGUAGE_CHOSEN = "hasChosenLanguage"
    }
}
