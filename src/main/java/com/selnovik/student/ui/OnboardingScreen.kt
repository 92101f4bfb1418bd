/*
 * Three-page onboarding tour drawn with a HorizontalPager. Slide texts are rebuilt from L10n on
 * each recomposition in the language LanguageViewModel emits. The bottom row depends on whether
 * the pager's current page is the last one. Skip and Start both call onStartLearning. Next scrolls
 * forward by launching advanceOnboardingPage in a coroutine scope tied to this composable.
 */
package com.selnovik.student.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.SelnoVikLogo
import com.selnovik.feature.profile.LanguageViewModel
import kotlinx.coroutines.launch

/**
 * Immutable title and description pair; being a data class gives it value equality.
 */
private data class OnboardingSlide(
    val title: String,
    val description: String,
)

/** The three-page tour: Skip or Start leaves it, Next turns the page. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(
    onStartLearning: () -> Unit,
    modifier: Modifier = Modifier,
    languageViewModel: LanguageViewModel = hiltViewModel(),
) {
    /**
     * A language change recomposes the screen, so the slides and button labels below switch
     * language at once.
     */
    val language by languageViewModel.language.collectAsStateWithLifecycle()
    /**
     * Rebuilt on every recomposition. Only the strings change, so the pager keeps its current page
     * when the language changes.
     */
    val slides = listOf(
        OnboardingSlide(L10n.text(L10nKey.onboard1Title, language), L10n.text(L10nKey.onboard1Body, language)),
        OnboardingSlide(L10n.text(L10nKey.onboard2Title, language), L10n.text(L10nKey.onboard2Body, language)),
        OnboardingSlide(L10n.text(L10nKey.onboard3Title, language), L10n.text(L10nKey.onboard3Body, language)),
    )
    /**
     * pageCount is a lambda, so the pager reads the list's current size. rememberPagerState keeps
     * the page across recompositions and saved-state restores.
     */
    val pagerState = rememberPagerState(pageCount = { slides.size })
    /**
     * onClick is not a coroutine but animateScrollToPage suspends, so a composition-bound scope is
     * needed; it is cancelled when this screen leaves the composition.
     */
    val scope = rememberCoroutineScope()
    /**
     * lastIndex is 2 for three slides, so Start replaces Skip and Next only on page 2.
     */
    val lastPage = pagerState.currentPage == slides.lastIndex
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding()
            .padding(24.dp),
    ) {
        // weight(1f) gives the pager all the height the button row does not use.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Every page shows the same 96 dp logo above its own title and body.
                SelnoVikLogo(logoSize = 96.dp)
                Text(slides[page].title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
                Text(
                    slides[page].description,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Before the last page, Skip leaves at once and Next moves one page on. On the last
            // page, a single full-width Start replaces both.
            if (!lastPage) {
                TextButton(onClick = onStartLearning) { Text(L10n.text(L10nKey.skip, language)) }
                // Next is absent on the last page, so currentPage + 1 from this button stays
                // within lastIndex.
                Button(onClick = { scope.launch { advanceOnboardingPage(pagerState) } }) {
                    Text(L10n.text(L10nKey.next, language))
                }
            } else {
                Button(onClick = onStartLearning, modifier = Modifier.fillMaxWidth()) {
                    Text(L10n.text(L10nKey.start, language))
                }
            }
        }
    }
}

/**
 * Moves relative to currentPage as read when called; from page 0 it animates to page 1.
 */
@OptIn(ExperimentalFoundationApi::class)
private suspend fun advanceOnboardingPage(pagerState: PagerState) {
    // Suspends until the animated scroll one page forward finishes.
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
