/*
 * Renders one graded quiz question as a composable that is invoked like a function. The
 * constructor holds the submitted result, the matching question (which may be null), a zero-based
 * position and an accent color. invoke lays out a header row with the position number and a
 * correct/wrong badge tinted by the accent color. Below that come the question text, the answer
 * lines and an optional explanation panel. The answer lines need the question object, because
 * option labels are built from it. The correct answer is shown only when the result is wrong.
 */
package com.selnovik.feature.courses

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.courses.model.QuizQuestion
import com.selnovik.feature.courses.model.QuizSubmitResult
import com.selnovik.feature.courses.ui.QuizHtmlContent

internal class QuizResultsCardContent(
    private val result: QuizSubmitResult,
    private val question: QuizQuestion?,
    private val index: Int,
    private val accent: Color,
) {
    @Composable
    operator fun invoke(card: ColumnScope) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this label all the leftover row width, which pushes the badge
                // to the right edge. The number shown is index + 1, so index 0 reads as question
                // 1.
                Text(
                    text = tf(L10nKey.questionN, index + 1),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge
                )
                // The badge uses the accent at 12% alpha as its background and the full accent as
                // its text color, so a single color input styles both.
                Text(
                    text = t(
                        key = if (result.correct) {
                            L10nKey.quizCorrect
                        } else {
                            L10nKey.quizWrong
                        }
                    ),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(accent.copy(alpha = 0.12f))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = accent,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            // The question text comes from the result rather than from question, so it still
            // renders when question is null.
            QuizPlainOrCodeText(
                raw = result.question,
                modifier = Modifier.padding(top = 10.dp),
                plainBold = true
            )
            // Without the question object no option labels can be built, so both answer lines are
            // skipped together.
            if (question != null) {
                val selectedLabels = formatOptionLabels(
                    question = question,
                    ids = result.selectedOptionIds
                )
                val correctLabels =
                    formatOptionLabels(question = question, ids = result.correctOptionIds)
                // A blank selected-labels string is shown as a dash so this line never ends empty.
                // The correct-answer line below gets no such substitution.
                Text(
                    text = tf(
                        L10nKey.yourAnswer,
                        if (selectedLabels.isBlank()) "—" else selectedLabels
                    ),
                    modifier = Modifier.padding(top = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                // correctLabels is computed whenever question is present, but it is only displayed
                // for a wrong result.
                if (!result.correct) {
                    Text(
                        text = tf(L10nKey.correctAnswer, correctLabels),
                        modifier = Modifier.padding(top = 4.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Both null and whitespace-only explanations are dropped, so the padded panel appears
            // only when there is visible text.
            result.explanation
                ?.takeIf {
                    it.isNotBlank()
                }?.let { explanation ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(MaterialTheme.colorScheme.background)
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = t(L10nKey.explanation),
                            modifier = Modifier.padding(bottom = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelLarge
                        )
                        // The explanation is rendered through QuizHtmlContent as HTML, while the
                        // question text above goes through QuizPlainOrCodeText.
                        QuizHtmlContent(html = explanation)
                    }
                }
        }
    }
}
