/*
 * Renders the profile settings screen. SettingsRoute turns the view model's state and language
 * into lifecycle-aware Compose state and passes them, together with view-model method references,
 * into the stateless SettingsScreen. Each toggle row pairs a label and its current value with a
 * lambda that sends a UserSettings transform back through onUpdate, so the screen never changes
 * settings itself. One-shot save messages and errors that arrive after loading go to a snackbar
 * and are then acknowledged through the consume callbacks. The body shows one of three things: a
 * spinner, a full-screen retry state or the toggle list.
 */
package com.selnovik.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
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
import com.selnovik.feature.profile.model.UserSettings

// A labelled toggle row: its text, current state and the callback for state changes.
private data class SettingsRow(
    val label: String,
    val checked: Boolean,
    val onCheckedChange: (Boolean) -> Unit,
)

/**
 * Only this wrapper touches the view model; SettingsScreen gets plain values and callbacks.
 */
@Composable
fun SettingsRoute(
    onBack: () -> Unit,
    onNavigateToLanguage: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    /**
     * collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
     * resumes when the screen returns, so updates made in the background are picked up then.
     */
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()

    /**
     * View-model functions go in as method references, so each callback calls straight into the
     * view model.
     */
    SettingsScreen(
        uiState = uiState,
        language = language,
        onBack = onBack,
        onNavigateToLanguage = onNavigateToLanguage,
        onUpdate = viewModel::updateSetting,
        onRetry = viewModel::reload,
        onSaveMessageShown = viewModel::consumeSaveMessage,
        onErrorShown = viewModel::consumeError,
        modifier = modifier
    )
}

/**
 * Privacy and notification toggles. Each change is saved by the view model after a short pause;
 * the "saved" confirmation and save errors show in a snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    uiState: SettingsUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onNavigateToLanguage: () -> Unit,
    onUpdate: ((UserSettings) -> UserSettings) -> Unit,
    onRetry: () -> Unit,
    onSaveMessageShown: () -> Unit,
    onErrorShown: () -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps one SnackbarHostState across recompositions; a fresh one on each pass would
    // lose a snackbar that is already showing.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message, so each new non-null message restarts the effect. showSnackbar
    // suspends until the snackbar is dismissed or times out, so consumeSaveMessage is called only
    // after the message was on screen. If the key changes while one is showing, the running effect
    // is cancelled and the new message is shown instead.
    LaunchedEffect(uiState.saveMessage) {
        uiState.saveMessage?.let {
            snackbarHostState.showSnackbar(it)
            onSaveMessageShown()
        }
    }
    // Before the settings have loaded, an error fills the screen instead.
    LaunchedEffect(uiState.errorMessage, uiState.hasLoaded) {
        // A local copy gives the null check and the showSnackbar call one stable value.
        val message = uiState.errorMessage
        // hasLoaded is also a key. So if an error arrived before loading finished and is still set
        // once hasLoaded turns true, the effect reruns and the error moves from the full-screen
        // state into a snackbar.
        if (message != null && uiState.hasLoaded) {
            snackbarHostState.showSnackbar(message)
            onErrorShown()
        }
    }

    // Every switch shows the value held in the view model's state, so a switch moves only once
    // that state changes.
    val s = uiState.settings
    // The transform works on its argument, not on s, so it sets one field on whatever settings it
    // is applied to. For example, flipping the email switch on sends onUpdate { it.copy(showEmail
    // = true) }.
    fun row(key: L10nKey, checked: Boolean, change: UserSettings.(Boolean) -> UserSettings) =
        SettingsRow(L10n.text(key, language), checked) { value -> onUpdate { it.change(value) } }
    // Nine privacy rows, each copy changing exactly one field; list order is on-screen order.
    val privacy = listOf(
        row(L10nKey.showName, s.showFullName) { copy(showFullName = it) },
        row(L10nKey.showEmail, s.showEmail) { copy(showEmail = it) },
        row(L10nKey.showPhone, s.showPhone) { copy(showPhone = it) },
        row(L10nKey.showAvatar, s.showAvatar) { copy(showAvatar = it) },
        row(L10nKey.showBirthday, s.showBirthdate) { copy(showBirthdate = it) },
        row(L10nKey.showProgress, s.showLearningProcess) { copy(showLearningProcess = it) },
        row(L10nKey.showQuiz, s.showQuizResult) { copy(showQuizResult = it) },
        row(L10nKey.showBadges, s.showBadge) { copy(showBadge = it) },
        row(L10nKey.showCertificates, s.showCertificate) { copy(showCertificate = it) },
    )
    // Five notification rows, built the same way as the privacy rows.
    val notifications = listOf(
        row(L10nKey.notifProgress, s.notifLearningProcess) { copy(notifLearningProcess = it) },
        row(L10nKey.notifQuiz, s.notifNewQuiz) { copy(notifNewQuiz = it) },
        row(L10nKey.notifPosts, s.notifLatestPost) { copy(notifLatestPost = it) },
        row(L10nKey.notifDevice, s.notifNewDeviceAccess) { copy(notifNewDeviceAccess = it) },
        row(L10nKey.notifMessages, s.notifChatPush) { copy(notifChatPush = it) },
    )

    // contentWindowInsets is zero because the top bar already takes the status-bar inset, so
    // innerPadding only carries the bar's own height.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.settings, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The localized back label doubles as the icon's accessibility
                        // description.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, L10n.text(L10nKey.back, language))
                    }
                },
                actions = {
                    if (uiState.isSaving) {
                        // Shown beside the title only while isSaving is true, so the user can see
                        // that a change is being written.
                        Row(
                            modifier = Modifier.padding(end = 16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // A 16 dp spinner with a 2 dp stroke sized to sit next to body-small
                            // text.
                            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                            Text(L10n.text(L10nKey.saving, language), style = MaterialTheme.typography.bodySmall)
                        }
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
            // The when checks in order, so while isLoading is true the spinner shows even if
            // errorMessage is set.
            uiState.isLoading -> Box(
                Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }

            // The full-screen error with Retry appears only before the first successful load.
            // After that, errors go to the snackbar effect and the list stays visible.
            !uiState.hasLoaded && uiState.errorMessage != null -> EmptyStateContent(
                title = L10n.text(L10nKey.loadFailed, language),
                message = uiState.errorMessage,
                modifier = Modifier.padding(innerPadding),
                action = { Button(onClick = onRetry) { Text(L10n.text(L10nKey.retry, language)) } }
            )

            else -> LazyColumn(Modifier.fillMaxSize().padding(innerPadding)) {
                // Headers use fixed string keys and rows are keyed by label. Both sections share
                // one LazyColumn, so every label must differ from every other.
                item(key = "privacy") { SectionTitle(L10n.text(L10nKey.privacy, language)) }
                // enabled = hasLoaded: the list is also reached when nothing is loading, no error
                // is set and nothing has loaded yet. In that state the switches are drawn but
                // cannot be flipped.
                items(privacy, key = { it.label }) { SettingsToggle(it, enabled = uiState.hasLoaded) }
                item(key = "notifications") { SectionTitle(L10n.text(L10nKey.notifications, language)) }
                items(notifications, key = { it.label }) { SettingsToggle(it, enabled = uiState.hasLoaded) }
                // The language row only navigates. Its subtitle shows the current language's
                // title, and both icons are decorative, hence the null descriptions.
                item(key = "language") {
                    ListItem(
                        headlineContent = { Text(L10n.text(L10nKey.language, language)) },
                        supportingContent = { Text(language.title) },
                        leadingContent = { Icon(Icons.Filled.Language, contentDescription = null) },
                        trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) },
                        modifier = Modifier.clickable(onClick = onNavigateToLanguage)
                    )
                }
            }
        }
    }
}

/**
 * Primary-coloured header with a 4 dp bottom pad so it sits close to its rows.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Only the Switch takes input; the ListItem itself has no click handler, so tapping the label
 * changes nothing.
 */
@Composable
private fun SettingsToggle(row: SettingsRow, enabled: Boolean) {
    ListItem(
        headlineContent = { Text(row.label) },
        trailingContent = { Switch(checked = row.checked, onCheckedChange = row.onCheckedChange, enabled = enabled) }
    )
}
