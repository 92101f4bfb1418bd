package com.selnovik.feature.courses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent
import com.selnovik.feature.courses.ui.CourseLoadErrorContent

/** The final tests the student may take now, each opening the test. */
@Composable
fun PendingFinalTestsRoute(
    onBack: () -> Unit,
    onOpenTest: (Long) -> Unit,
    viewModel: PendingFinalTestsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    PendingFinalTestsScreen(uiState, language, onBack, viewModel::reload, onOpenTest)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PendingFinalTestsScreen(
    uiState: PendingFinalTestsUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenTest: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(L10n.text(L10nKey.pendingTests, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = L10n.text(L10nKey.back, language))
                    }
                },
            )
        },
    ) { padding ->
        val contentModifier = Modifier.padding(padding)
        val error = uiState.errorMessage
        when {
            uiState.isLoading -> CenteredProgress(contentModifier)
            uiState.tests.isEmpty() && error != null ->
                CourseLoadErrorContent(message = error, onRetry = onRetry, modifier = contentModifier)
            uiState.tests.isEmpty() -> EmptyStateContent(
                title = L10n.text(L10nKey.noFinalTests, language),
                message = L10n.text(L10nKey.noFinalTestsHint, language),
                modifier = contentModifier,
            )
            else -> LazyColumn(
                modifier = contentModifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(uiState.tests, key = { it.finalTestId }) { test ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .clickable { onOpenTest(test.finalTestId) },
                    ) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(test.courseTitle, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                            Text(L10n.text(L10nKey.takeFinalHint, language), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
