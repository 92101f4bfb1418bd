/*
 * Draws a bordered card with a progress label, an answered/total count and a thin progress bar,
 * meant as one item in a lazy list. The count text and the bar both come only from answeredCount
 * and the size of questions, which the caller passes in at construction. The card holds no data
 * beyond the remembered progress lambda.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.courses.model.QuizQuestion

/**
 * The quiz progress card shown as a list item: invoke it from the item's content with its scope.
 */
internal class QuizQuestionItem(
    private val answeredCount: Int,
    private val questions: List<QuizQuestion>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The border uses the theme outline color at 18% opacity, so it reads as a faint edge on
        // the surface color.
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surface,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f))
        ) {
            Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
                // SpaceBetween pins the label to the start and the count to the end of the
                // full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(t(L10nKey.quizProgress), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
                    // The text uses the raw list size, so 3 answered of 8 shows 3/8 and an empty
                    // list shows answeredCount/0, while the bar below keeps its own guard.
                    Text(
                        text = "$answeredCount/${questions.size}",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Share of answered questions; an empty list counts as one to avoid dividing by zero.
                val progress = remember(answeredCount, questions) {
                    { answeredCount.toFloat() / questions.size.coerceAtLeast(1) }
                }
                // The bar gets its value from a lambda, which remember rebuilds only when
                // answeredCount or questions change. For example, 3 of 8 gives 0.375. Clipping to
                // a 999.dp corner radius on a 6.dp-high bar gives it fully rounded ends.
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .height(6.dp)
                        .clip(RoundedCornerShape(999.dp))
                )
            }
        }
    }
}
