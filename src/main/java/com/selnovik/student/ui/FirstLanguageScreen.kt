/*
 * First-run screen that lists every AppLanguage as a radio row. The current language comes from
 * LanguageViewModel as lifecycle-aware state. Tapping a row or its radio calls select, and every
 * text on the screen redraws in whatever language the flow then emits. The button only calls
 * onContinue and stores nothing itself.
 */
package com.selnovik.student.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.profile.LanguageViewModel

/**
 * First-run language choice: picking a row switches the content language at once (so this screen
 * redraws in it), and the button moves on.
 */
@Composable
fun FirstLanguageScreen(
    onContinue: () -> Unit,
    modifier: Modifier = Modifier,
    languageViewModel: LanguageViewModel = hiltViewModel(),
) {
    // Every label below is looked up through L10n with this value, so the whole screen follows it.
    val language by languageViewModel.language.collectAsStateWithLifecycle()
    // The Column scrolls so the list still fits short screens. The padding comes after
    // systemBarsPadding, so the 24 dp sits inside the system-bar insets.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(L10n.text(L10nKey.language, language), style = MaterialTheme.typography.headlineSmall)
        Text(
            L10n.text(L10nKey.languageHint, language),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // One row per enum value, in declaration order.
        AppLanguage.entries.forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { languageViewModel.select(option) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row and the radio both call select, so tapping either does the same. The
                // radio is checked when option equals the emitted language.
                RadioButton(selected = option == language, onClick = { languageViewModel.select(option) })
                // Two spaces separate the flag from the title.
                Text("${option.flag}  ${option.title}", style = MaterialTheme.typography.bodyLarge)
            }
        }
        // language is a non-null enum value, so exactly one radio is always selected and the
        // button needs no enabled check.
        Button(onClick = onContinue, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
            Text(L10n.text(L10nKey.next, language))
        }
    }
}
