/*
 * Splash content: the app logo above a localized tagline, centred together as one group. The
 * tagline's language comes from LanguageViewModel's flow, collected with lifecycle awareness, so
 * the text changes if a new language is emitted while the splash is showing.
 */
package com.selnovik.student.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.SelnoVikLogo
import com.selnovik.feature.profile.LanguageViewModel

/** The logo and tagline shown while the session loads. */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    languageViewModel: LanguageViewModel = hiltViewModel(),
) {
    // The language is read here rather than passed in, so callers only supply a modifier.
    val language by languageViewModel.language.collectAsStateWithLifecycle()
    // The Column sets no size of its own. The centred arrangement with 16 dp spacing keeps logo
    // and tagline together in the middle of whatever height the caller's modifier gives.
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 120 dp, larger than the 96 dp logo on the onboarding pages.
        SelnoVikLogo(logoSize = 120.dp)
        Text(
            L10n.text(L10nKey.splashTagline, language),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}
