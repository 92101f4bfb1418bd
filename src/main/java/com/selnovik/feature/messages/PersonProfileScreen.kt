/*
 * Shows a member's public profile from PersonProfileViewModel. The route collects the UI state and
 * the language and wraps the screen in ProvideContentLanguage with that language. The screen then
 * picks one of three bodies: the details once a person is loaded, a loader while loading, and
 * otherwise a not-found state whose retry calls refresh. The details are one LazyColumn of a
 * header followed by course, certificate and badge sections, each with a heading and a placeholder
 * line when empty.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.messages.model.PublicPerson

/** A member's public profile: name, avatar, completed courses, certificates and badges. */
@Composable
fun PersonProfileRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PersonProfileViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    ProvideContentLanguage(language) {
        // refresh is passed as the retry action of the not-found state.
        PersonProfileScreen(uiState, onBack, viewModel::refresh, modifier)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonProfileScreen(
    uiState: PersonProfileUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With zero content insets, padding carries only the bar sizes and no system insets.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = { Text(uiState.person?.displayName ?: s(L10nKey.profileInfo)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val person = uiState.person
            // The order matters. A loaded person wins, so a reload keeps the details on screen.
            // The loader appears only while there is no person, and the empty state shows
            // errorMessage, or no message when it is null.
            when {
                person != null -> PersonDetails(person)
                uiState.isLoading -> Loader(MaterialTheme.colorScheme.background)
                else -> EmptyStateContent(
                    title = s(L10nKey.chatPersonNotFound),
                    message = uiState.errorMessage.orEmpty(),
                    action = { Button(onClick = onRetry) { Text(s(L10nKey.retry)) } },
                )
            }
        }
    }
}

@Composable
private fun PersonDetails(person: PublicPerson) {
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The online indicator is always off on this screen.
                ChatAvatar(online = false, displayName = person.displayName, avatarUrl = person.avatarUrl, size = 88.dp)
                Text(person.displayName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
                Text("@${person.username}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        item { ProfileHeading(s(L10nKey.chatCoursesCompleted)) }
        // An empty list adds the placeholder, and items over an empty list adds nothing, so
        // exactly one of the two appears.
        if (person.courses.isEmpty()) item { ProfileEmpty(s(L10nKey.noCompletedCourse)) }
        items(person.courses) { course ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                Text(course.title, style = MaterialTheme.typography.bodyLarge)
                // The percent is scaled to a 0–1 fraction: 75 becomes 0.75.
                LinearProgressIndicator(
                    progress = { course.progressPercent / 100f },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                )
            }
        }
        item { ProfileHeading(s(L10nKey.statCertificates)) }
        if (person.certificates.isEmpty()) item { ProfileEmpty(s(L10nKey.noCertificate)) }
        items(person.certificates) { cert ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                Text(cert.courseTitle, style = MaterialTheme.typography.bodyLarge)
                // The code line and the date line appear only when their value is non-null.
                cert.certCode?.let { Text("${s(L10nKey.chatCertCode)}: $it", style = MaterialTheme.typography.bodySmall) }
                // issuedAt is passed unchanged as the argument of the receivedOn format.
                cert.issuedAt?.let { Text(L10nFormat(L10nKey.receivedOn, it), style = MaterialTheme.typography.bodySmall) }
            }
        }
        item { ProfileHeading(s(L10nKey.statBadges)) }
        if (person.badges.isEmpty()) item { ProfileEmpty(s(L10nKey.noBadge)) }
        items(person.badges) { badge ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                Column {
                    Text(badge.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
                    badge.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }
}

/**
 * Formats a key with arguments in the language returned by contentLanguage(). L10n is written
 * fully qualified because this file does not import it.
 */
@Composable
private fun L10nFormat(key: L10nKey, vararg args: Any?): String =
    com.selnovik.core.auth.l10n.L10n.format(key, contentLanguage(), *args)

/**
 * Section title, with a larger top padding to separate the sections.
 */
@Composable
private fun ProfileHeading(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}

/**
 * Muted line that stands in for an empty section.
 */
@Composable
private fun ProfileEmpty(text: String) {
    Text(
        text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
    )
}
