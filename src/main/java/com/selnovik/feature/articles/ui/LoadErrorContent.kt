/*
 * Fills `EmptyStateContent` with the localized `loadFailed` title and a Button labelled with the
 * localized `retry` text. `message` is passed through unchanged. The button calls `onRetry` with
 * no guard of its own, so each tap calls it again.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.core.design.component.EmptyStateContent

/**
 * Full-screen failure state: a title, the error [message] and a retry button that calls [onRetry].
 */
@Composable
fun LoadErrorContent(
    message: String,
    onRetry: () -> Unit,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    EmptyStateContent(
        title = L10n.text(L10nKey.loadFailed, language),
        message = message,
        modifier = modifier,
        action = {
            Button(onClick = onRetry) {
                ButtonLabel(text = L10n.text(L10nKey.retry, language))
            }
        },
    )
}
