/*
 * Shows the two-factor code step and links it to TwoFaViewModel. TwoFaRoute hands the token from
 * the previous sign-in step to the view model and forwards code edits and the confirm tap. It
 * leaves through onSignedIn when the state reports the code verified, and shows each error once in
 * a snackbar. TwoFaScreen only draws the state and reports taps; its field and both buttons are
 * disabled while a check is loading.
 */
package com.selnovik.feature.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel
import com.selnovik.core.design.theme.SelnoVikBackground
import com.selnovik.feature.auth.ui.SelnoVikAuthLogo

/**
 * Hands [initialToken] (from the password or OAuth sign-in) to [TwoFaViewModel], shows errors in a
 * snackbar, and leaves through [onSignedIn] once the code is verified.
 */
@Composable
fun TwoFaRoute(
    initialToken: String,
    onSignedIn: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TwoFaViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least started. Success and errors are read from
    // this state as flags, not received as one-off events.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the token, so the token is passed to the view model on first composition and again
    // only if a different token arrives, not on every recomposition.
    LaunchedEffect(initialToken) { viewModel.setTwoFaToken(initialToken) }

    // Keyed on the flag, so the block runs whenever verified changes. A change back to false runs
    // it too but does nothing.
    LaunchedEffect(uiState.verified) {
        if (uiState.verified) {
            // The flag is cleared before leaving. If this route is composed again with the same
            // view model, the effect then does not see verified still true and navigate a second
            // time.
            viewModel.consumeVerified()
            onSignedIn()
        }
    }

    // Same show-then-clear pattern as the login route: consumeError runs only after showSnackbar
    // returns, and a new message cancels the current one before it is cleared.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    TwoFaScreen(
        uiState = uiState,
        language = language,
        snackbarHostState = snackbarHostState,
        onOtpChange = viewModel::onOtpChange,
        onVerify = viewModel::verify,
        onCancel = onCancel,
        modifier = modifier,
    )
}

/** Stateless six-digit code entry with confirm and back-to-login. */
@Composable
fun TwoFaScreen(
    uiState: TwoFaUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onOtpChange: (String) -> Unit,
    onVerify: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = SelnoVikBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SelnoVikAuthLogo(logoSize = 96.dp)
            Text(
                text = L10n.text(L10nKey.twoFactor, language),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = L10n.text(L10nKey.twoFactorHint, language),
                modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            // NumberPassword asks for a numeric keypad. The field itself sets no length or digit
            // limit, so each edit goes straight to onOtpChange. Done has no action attached, so
            // only the button starts verification.
            OutlinedTextField(
                value = uiState.otp,
                onValueChange = onOtpChange,
                label = { Text(L10n.text(L10nKey.otpCode, language)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = !uiState.loading,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                shape = RoundedCornerShape(14.dp),
            )
            // Enabled whenever no check is running, whatever the code's length. While loading, the
            // spinner and the confirming text replace the label.
            Button(
                onClick = onVerify,
                enabled = !uiState.loading,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp)
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
            ) {
                if (uiState.loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(L10n.text(L10nKey.confirming, language))
                } else {
                    Text(L10n.text(L10nKey.confirm, language), fontWeight = FontWeight.SemiBold)
                }
            }
            // Back to login is also disabled while a check runs, so the user cannot leave through
            // this button mid-verification.
            TextButton(
                onClick = onCancel,
                enabled = !uiState.loading,
                modifier = Modifier.padding(top = 12.dp),
            ) {
                ButtonLabel(
                    text = L10n.text(L10nKey.backToLogin, language),
                    icon = Icons.AutoMirrored.Filled.ArrowBack,
                )
            }
        }
    }
}
