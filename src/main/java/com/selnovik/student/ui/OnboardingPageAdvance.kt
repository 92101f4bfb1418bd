package com.selnovik.student.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
private suspend fun advanceOnboardingPage(pagerState: PagerState) {
    // Suspends until the animated scroll one page forward finishes.
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
