/*
 * Draws the inside of the save-wrong button's row. While a save is in progress it shows a
 * localized saving message; otherwise it shows a bookmark label with a count. All text comes from
 * L10n in the given language.
 */
package com.selnovik.feature.home.interview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel

internal class InterviewResultSaveLabel(
    private val uiState: InterviewUiState,
    private val language: AppLanguage,
    private val pendingSave: List<Long>
) {
    @Composable
    operator fun RowScope.invoke() {
        // The saving flag wins, so the count is hidden while saving even if pendingSave is
        // non-empty.
        if (uiState.isSavingWrong) {
            Text(
                text = L10n.text(L10nKey.saving, language),
                fontWeight = FontWeight.SemiBold
            )
        } else {
            // The count is pendingSave.size, so three pending ids fill the saveWrongCount format
            // with 3, and an empty list shows 0.
            ButtonLabel(
                text = L10n.format(L10nKey.saveWrongCount, language, pendingSave.size),
                icon = Icons.Outlined.Bookmark,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
