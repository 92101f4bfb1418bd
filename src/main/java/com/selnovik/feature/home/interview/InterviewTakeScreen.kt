package com.selnovik.feature.home.interview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel

/**
 * One question at a time with the countdown; the view model submits by itself when time runs
 * out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InterviewTakeScreen(
    state: InterviewUiState,
    language: AppLanguage,
    onBack: () -> Unit,
    onSelectOption: (Long, Long, Boolean) -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onSubmit: () -> Unit,
) {
    fun t(key: L10nKey) = L10n.text(key, language)
    fun f(key: L10nKey, vararg args: Any?) = L10n.format(key, language, *args)
    val attempt = state.attempt
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(attempt?.title.orEmpty(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
                },
                actions = {
                    val seconds = state.remainingSeconds
                    Text(
                        "%02d:%02d".format(seconds / 60, seconds % 60),
                        Modifier.padding(end = 16.dp),
                        color = if (seconds <= 60) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                    )
                },
            )
        },
    ) { padding ->
        val question = attempt?.questions?.getOrNull(state.questionIndex)
        if (attempt == null || question == null) {
            Box(Modifier.fillMaxSize().padding(padding)) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }
            return@Scaffold
        }
        val chosen = state.answers[question.id].orEmpty()
        Column(
            Modifier.fillMaxSize().padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(f(L10nKey.questionN, "${state.questionIndex + 1}/${attempt.questions.size}"), style = MaterialTheme.typography.labelLarge)
            InterviewRichText(question.text, fontWeight = FontWeight.Medium)
            question.options.forEach { option ->
                val isChosen = option.id in chosen
                InterviewCard(Modifier.clickable { onSelectOption(question.id, option.id, question.multiple) }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (question.multiple) {
                            Checkbox(checked = isChosen, onCheckedChange = { onSelectOption(question.id, option.id, true) })
                        } else {
                            RadioButton(selected = isChosen, onClick = { onSelectOption(question.id, option.id, false) })
                        }
                        InterviewRichText(option.text, Modifier.weight(1f), compact = true)
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onPrev, enabled = state.questionIndex > 0) { ButtonLabel(text = t(L10nKey.previous)) }
                OutlinedButton(onClick = onNext, enabled = state.questionIndex < attempt.questions.lastIndex) {
                    ButtonLabel(text = t(L10nKey.next))
                }
                Button(onClick = onSubmit, enabled = !state.isSubmitting) {
                    ButtonLabel(text = t(if (state.isSubmitting) L10nKey.submitting else L10nKey.submit))
                }
            }
        }
    }
}
