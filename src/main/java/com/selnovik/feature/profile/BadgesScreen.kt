/*
 * Shows the user's earned badges. BadgesRoute collects the BadgesViewModel state and language and
 * passes reload and consumeError as callbacks, and every text is looked up by key in that
 * language. The body chooses between a spinner, a full-screen error with retry, an empty hint and
 * the list, depending mainly on whether any badges are loaded. An error raised while badges are on
 * screen goes to a snackbar and is reported through onErrorShown after the snackbar closes, so the
 * view model can clear it.
 */
package com.selnovik.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent

@Composable
fun BadgesRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: BadgesViewModel = hiltViewModel()
) {
    // Collected only while the lifecycle is at least STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()

    // consumeError is passed as onErrorShown, so the view model learns when a snackbar error has
    // been shown.
    BadgesScreen(
        uiState = uiState,
        language = language,
        onBack = onBack,
        onRetry = viewModel::reload,
        onErrorShown = viewModel::consumeError,
        modifier = modifier
    )
}

/**
 * The earned badges (name and description). A load error fills the screen with a retry while no
 * badges are shown; with badges on screen it goes to a snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BadgesScreen(
    uiState: BadgesUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onErrorShown: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the host survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val hasBadges = uiState.badges.isNotEmpty()
    // A new message, or badges appearing or disappearing, restarts the effect. If a key changes
    // while the snackbar is up, the effect is cancelled before onErrorShown runs.
    LaunchedEffect(uiState.errorMessage, hasBadges) {
        val message = uiState.errorMessage
        // Without badges the error is shown full screen instead, and it is not consumed here.
        if (message != null && hasBadges) {
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the error is
            // cleared only after it has been seen.
            onErrorShown()
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.myBadges, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, L10n.text(L10nKey.back, language))
                    }
                },
                windowInsets = WindowInsets.statusBars
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        when {
            // Loading with badges already on screen keeps the list visible instead of the spinner.
            uiState.isLoading && !hasBadges -> Box(
                Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }

            uiState.errorMessage != null && !hasBadges -> EmptyStateContent(
                title = L10n.text(L10nKey.loadFailed, language),
                message = uiState.errorMessage,
                modifier = Modifier.padding(innerPadding),
                action = { Button(onClick = onRetry) { Text(L10n.text(L10nKey.retry, language)) } }
            )

            // Not loading, no error and no badges: the empty hint with no action.
            !hasBadges -> EmptyStateContent(
                title = L10n.text(L10nKey.noBadge, language),
                message = L10n.text(L10nKey.badgeEmptyHint, language),
                modifier = Modifier.padding(innerPadding)
            )

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The "badge-" prefix on the badge keys keeps them from ever matching the "hint"
                // key.
                item(key = "hint") {
                    Text(
                        L10n.text(L10nKey.badgeHint, language),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Codes are unique: the repository keeps one badge per code.
                items(uiState.badges, key = { "badge-" + it.code }) { badge ->
                    Card(Modifier.fillMaxWidth()) {
                        // A missing description makes supportingContent null, so the item has a
                        // headline only.
                        ListItem(
                            headlineContent = { Text(badge.name) },
                            supportingContent = badge.description?.let { { Text(it) } },
                            leadingContent = {
                                Icon(Icons.Filled.EmojiEvents, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                            }
                        )
                    }
                }
            }
        }
    }
}
