/*
 * Runs the articles section's own navigation graph: a hub start screen, a search screen and a
 * slug-keyed article reader, all driven by one shared controller. The route on top decides an
 * immersive flag that is reported to the caller. A tab requested from outside first pops back to
 * the hub, which receives the request and signals when it is consumed.
 */
package com.selnovik.feature.articles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.selnovik.feature.articles.model.ArticleFeedTab

@Composable
fun ArticlesNavHost(
    onRequestLogin: () -> Unit,
    requestedTab: ArticleFeedTab? = null,
    onRequestedTabConsumed: () -> Unit = {},
    onImmersiveChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val nestedRoute = backStackEntry?.destination?.route
    // A null route, before the graph has an entry, counts as not immersive, the same as the hub.
    val immersive = nestedRoute != null && nestedRoute != "articles_hub"

    // Keyed on the flag, so the caller hears only when immersive flips, not on every
    // recomposition.
    LaunchedEffect(immersive) {
        onImmersiveChanged(immersive)
    }

    DisposableEffect(Unit) {
        onDispose {
            // When this host leaves composition, immersive is reset so the caller is not left in
            // that state.
            onImmersiveChanged(false)
        }
    }

    // A requested tab is shown on the hub, so leave any nested screen first.
    LaunchedEffect(requestedTab, nestedRoute) {
        if (requestedTab != null && nestedRoute != null && nestedRoute != "articles_hub") {
            // With inclusive false the hub stays on the stack, and the route then becomes the hub,
            // so the condition fails on the rerun.
            navController.popBackStack("articles_hub", inclusive = false)
        }
    }

    NavHost(
        navController = navController,
        startDestination = "articles_hub",
        route = "articles_graph",
        modifier = modifier,
    ) {
        composable("articles_hub") {
            ArticlesHubRoute(
                onOpenSearch = { navController.navigate("articles_search") },
                onOpenArticle = { slug -> navController.navigate(ArticlesRoutes.detailRoute(slug)) },
                onRequestLogin = onRequestLogin,
                requestedTab = requestedTab,
                onRequestedTabConsumed = onRequestedTabConsumed,
            )
        }
        composable("articles_search") {
            ArticleSearchRoute(
                onNavigateBack = { navController.popBackStack() },
                onOpenArticle = { slug -> navController.navigate(ArticlesRoutes.detailRoute(slug)) },
            )
        }
        composable(
            route = "article_detail/{slug}",
            arguments = listOf(navArgument("slug") { type = NavType.StringType }),
        ) {
            ArticleReaderRoute(
                onBack = { navController.popBackStack() },
                onOpenArticle = { slug -> navController.navigate(ArticlesRoutes.detailRoute(slug)) },
                onRequestLogin = onRequestLogin,
            )
        }
    }
}
