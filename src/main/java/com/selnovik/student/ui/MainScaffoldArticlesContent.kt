/*
 * Renders the articles tab's navigation host and passes it a tab request read from
 * articlesTabName. The host gets callbacks to clear that request and to set the shared bottom bar
 * flag.
 */
package com.selnovik.student.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.selnovik.feature.articles.ArticlesNavHost
import com.selnovik.feature.articles.model.ArticleFeedTab

internal class MainScaffoldArticlesContent(
    private val onRequestLogin: () -> Unit,
    private val articlesTabName: MutableState<String?>,
    private val hideBottomBar: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val requestedTabName = articlesTabName.value
        // The stored name is matched against the ArticleFeedTab constants. valueOf throws on an
        // unknown name, and runCatching turns that into null, the same result as having no
        // request, so a stray string never crashes composition.
        val requestedTab = requestedTabName?.let { runCatching { ArticleFeedTab.valueOf(it) }.getOrNull() }
        // Setting articlesTabName to null makes later recompositions pass a null requestedTab
        // until a new name is stored.
        val onConsume = remember(articlesTabName) {
            { articlesTabName.value = null }
        }
        val onHideBottomBar = remember(hideBottomBar) {
            { hide: Boolean -> hideBottomBar.value = hide }
        }
        ArticlesNavHost(
            onRequestLogin = onRequestLogin,
            requestedTab = requestedTab,
            onRequestedTabConsumed = onConsume,
            onImmersiveChanged = onHideBottomBar,
        )
    }
}
