/*
 * Lets the user pick the content language. LanguageRoute collects the current language from
 * LanguageViewModel and passes select as the row action, and LanguageScreen lists a hint followed
 * by one row per AppLanguage entry. The screen holds no state of its own. The check mark and the
 * bar and hint texts follow the chosen language only once the new value comes back through the
 * view model's language flow.
 */
package com.selnovik.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

@Composable
fun LanguageRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LanguageViewModel = hiltViewModel()
) {
    // Collected only while the lifecycle is at least STARTED.
    val language by viewModel.language.collectAsStateWithLifecycle()

    LanguageScreen(
        language = language,
        onBack = onBack,
        onSelect = viewModel::select,
        modifier = modifier
    )
}

/**
 * Every content language with its flag and title; the current one carries a check mark.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguageScreen(
    language: AppLanguage,
    onBack: () -> Unit,
    onSelect: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier
) {
    // With zero content insets, only the top bar's own height pads the list, and the bar applies
    // the status-bar inset itself.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.language, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, L10n.text(L10nKey.back, language))
                    }
                },
                windowInsets = WindowInsets.statusBars
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        LazyColumn(Modifier.fillMaxSize().padding(innerPadding)) {
            item(key = "hint") {
                Text(
                    L10n.text(L10nKey.languageHint, language),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Rows follow the enum's declaration order. The keys are the codes, and LazyColumn
            // rejects duplicate keys, so each entry's code must be unique.
            items(AppLanguage.entries, key = { it.code }) { option ->
                ListItem(
                    headlineContent = { Text(option.title) },
                    leadingContent = { Text(option.flag, style = MaterialTheme.typography.titleLarge) },
                    trailingContent = {
                        if (option == language) {
                            // Marks the current language. The whole row is clickable, so tapping
                            // the current language still calls onSelect with it.
                            Icon(Icons.Filled.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        }
                    },
                    modifier = Modifier.clickable { onSelect(option) }
                )
                // A divider follows every row, the last one included.
                HorizontalDivider()
            }
        }
    }
}
