/*
 * Picks what the study diary list item shows. If the data has no streak, it shows an empty panel
 * inside HomePanel, and otherwise a StudyStreakCard. Content is an extension on LazyItemScope, so
 * it can only be called from inside a lazy list item.
 */
package com.selnovik.feature.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.feature.home.model.StudyDiaryData

class StudyDiaryItem(
    private val data: StudyDiaryData,
    private val language: AppLanguage,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Copying the streak into a local lets Kotlin smart-cast it to non-null in the else
        // branch, which a property of another class would not allow.
        val streak = data.streak
        if (streak == null) {
            HomePanel(modifier = Modifier.fillMaxWidth()) {
                StudyDiaryEmptyPanel(language = language).Content()
            }
        } else {
            StudyStreakCard(streak = streak, language = language)
        }
    }
}
