/*
 * Shows one clickable article entry as a padded Column, followed by a divider. Each optional field
 * (category, description, author, date, views, read progress) appears only when present and
 * non-blank. Author, formatted publish date and localized view count share one ellipsized meta
 * line, joined with " · ". Read progress sits at the end of that line as a localized finished,
 * partial or not-read label.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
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
import com.selnovik.feature.articles.model.ArticleSummary

/**
 * One article in a feed or in search results: category badge, title, description, author, date,
 * views and, when known, how far the reader got.
 */
@Composable
internal fun ArticleSummaryRow(
    article: ArticleSummary,
    language: AppLanguage,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // `clickable` comes before `padding`, so the whole padded area is the tap target, not just the
    // content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A null or blank category produces no badge, and no space is reserved for one.
        article.categoryName?.takeIf { it.isNotBlank() }?.let { CategoryBadge(name = it) }
        // The title is capped at two lines and ellipsized, so a long title cannot push the meta
        // line out of the row.
        Text(
            text = article.title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        article.seoDescription?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Each null part is dropped, including a null result from `formatPublishedAt`. If all
        // three are missing, `meta` is "" and its Text still occupies the row.
        val meta = listOfNotNull(
            article.authorName?.takeIf { it.isNotBlank() },
            ArticleDateFormatter.formatPublishedAt(article.publishedAt),
            article.viewCount?.let { L10n.format(L10nKey.viewCountLabel, language, it) },
        ).joinToString(" · ")
        Row(verticalAlignment = Alignment.CenterVertically) {
            // `weight(1f)` lets the meta text take the remaining width and ellipsize there,
            // leaving the progress label its natural width.
            Text(
                text = meta,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null `readProgress` shows no label at all, whereas 0 shows the not-read text.
            article.readProgress?.let { progress ->
                Text(
                    text = when {
                        // Values above 100 also count as finished. For example, 35 gives
                        // `readSome` formatted with 35, and 0 or a negative value gives `notRead`.
                        progress >= 100 -> L10n.text(L10nKey.readFinished, language)
                        progress > 0 -> L10n.format(L10nKey.readSome, language, progress)
                        else -> L10n.text(L10nKey.notRead, language)
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
    // Emitted after the Column, so the caller's modifier does not reach it; the row adds two
    // sibling nodes to its parent.
    HorizontalDivider()
}
