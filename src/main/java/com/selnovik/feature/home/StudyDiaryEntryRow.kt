/*
 * Draws one study diary entry as a padded column: the course title, the lecture title, and then a
 * row with the meta text on the left and a status label on the right. Every localized string is
 * taken from L10n in the language given to the constructor. The class keeps no state of its own,
 * and Content must be called from inside a composition.
 */
package com.selnovik.feature.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.home.model.StudyDiaryEntry

class StudyDiaryEntryRow(
    private val entry: StudyDiaryEntry,
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            // The course title is held to one line and ends in an ellipsis, so a long name cannot
            // push down the lines below it.
            Text(
                text = entry.courseTitle,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The lecture title may take up to two lines. The 4dp top padding spaces it from the
            // course title above.
            Text(
                text = entry.lectureTitle,
                modifier = Modifier.padding(top = 4.dp),
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The Row fills the full width so that the weighted meta text can stretch out and push
            // the status label to the right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Studied-at label (if any) and duration, separated by a middle dot
                val meta = listOfNotNull(
                    entry.studiedAtLabel,
                    L10n.format(L10nKey.minutesCount, language, entry.durationMinutes),
                ).joinToString(" · ")
                // Row measures the unweighted status label first, and weight(1f) gives the meta
                // text only the width that remains. A long meta string is then cut with an
                // ellipsis and does not push the label out. If studiedAtLabel is null,
                // listOfNotNull drops it and only the minutes text shows, with no leading dot.
                Text(
                    text = meta,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Both the text and the color follow entry.completed. A finished entry uses the
                // primary color, and one still in progress uses onSurfaceVariant, the same color
                // as the meta text.
                Text(
                    text = if (entry.completed) {
                        L10n.text(L10nKey.completed, language)
                    } else {
                        L10n.text(L10nKey.inProgress, language)
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = if (entry.completed) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
