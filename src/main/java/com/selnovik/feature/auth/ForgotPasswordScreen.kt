/*
 * Runs a password reset as a scrollable form in four steps: EMAIL, OTP, PASSWORD and DONE.
 * `ForgotPasswordRoute` collects `uiState` and `language` from `ForgotPasswordViewModel`, shows
 * each error or info message in a snackbar and then clears it, and passes view model methods down
 * as callbacks. `ForgotPasswordScreen` holds no state: `uiState.step` picks the header, fields and
 * buttons, and `uiState.isLoading` disables every field and action while a request runs.
 * `StepHeader`, `ResetField` and `ResetButton` give all steps one layout.
 */
package com.selnovik.feature.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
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
 * Binds [ForgotPasswordScreen] to [ForgotPasswordViewModel]; errors and notices go to a snackbar.
 */
@Composable
fun ForgotPasswordRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state and message changes are
    // picked up once the screen is visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // Remembered so queued snackbars survive recomposition. Errors and info share this host, and
    // `showSnackbar` displays them one at a time.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message, so the effect restarts when it changes. `showSnackbar` suspends until
    // the snackbar is dismissed or times out, so `consumeError` runs only afterwards. If the
    // effect is cancelled first, by a new message or by leaving the screen, that consume call is
    // skipped.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }
    // Works the same way as the error effect. Because it is a separate effect, an info message and
    // an error can both be waiting on the shared host at once.
    LaunchedEffect(uiState.infoMessage) {
        uiState.infoMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeInfo()
        }
    }

    // Method references pass the view model's functions directly, so the screen never holds the
    // view model.
    ForgotPasswordScreen(
        uiState = uiState,
        language = language,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onEmailChange = viewModel::onEmailChange,
        onSendCode = viewModel::sendCode,
        onOtpChange = viewModel::onOtpChange,
        onVerifyCode = viewModel::verifyCode,
        onResendCode = viewModel::resendCode,
        onChangeEmail = viewModel::changeEmail,
        onPasswordChange = viewModel::onPasswordChange,
        onConfirmPasswordChange = viewModel::onConfirmPasswordChange,
        onResetPassword = viewModel::resetPassword,
        modifier = modifier,
    )
}

/** Stateless: one form per [ForgotPasswordStep]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ForgotPasswordScreen(
    uiState: ForgotPasswordUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onEmailChange: (String) -> Unit,
    onSendCode: () -> Unit,
    onOtpChange: (String) -> Unit,
    onVerifyCode: () -> Unit,
    onResendCode: () -> Unit,
    onChangeEmail: () -> Unit,
    onPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onResetPassword: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Derived once and shared by the fields and secondary buttons. `ResetButton` checks
    // `isLoading` itself.
    val enabled = !uiState.isLoading
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    if (uiState.step != ForgotPasswordStep.DONE) {
                        // On DONE the bar keeps only the back arrow; the step title is hidden.
                        Text(L10n.text(L10nKey.resetStep, language), style = MaterialTheme.typography.titleSmall)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = L10n.text(L10nKey.back, language))
                    }
                },
                expandedHeight = 48.dp,
                windowInsets = WindowInsets.statusBars,
                colors = TopAppBarDefaults.topAppBarColors(containerColor = SelnoVikBackground),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = SelnoVikBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(horizontal = 24.dp)
                .padding(top = 4.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SelnoVikAuthLogo(logoSize = 96.dp)
            // The logo stays fixed, and only the block for the current step renders below it, so
            // switching steps replaces the whole form.
            when (uiState.step) {
                ForgotPasswordStep.EMAIL -> {
                    StepHeader(L10n.text(L10nKey.forgotPassword, language), L10n.text(L10nKey.resetEmailHint, language))
                    // `emailError` both marks the field as an error and shows the text beneath it.
                    ResetField(uiState.email, onEmailChange, L10n.text(L10nKey.email, language), uiState.emailError, enabled, KeyboardType.Email)
                    ResetButton(L10n.text(L10nKey.sendCode, language), L10n.text(L10nKey.sendingCode, language), uiState.isLoading, onSendCode)
                }
                ForgotPasswordStep.OTP -> {
                    // The hint slot shows the entered email, so the user sees where the code was
                    // sent.
                    StepHeader(L10n.text(L10nKey.enterOtpTitle, language), uiState.email)
                    // `NumberPassword` only picks the keyboard. `ResetField` masks only
                    // `KeyboardType.Password`, so the code stays visible, and this field never
                    // shows an inline error.
                    ResetField(uiState.otp, onOtpChange, L10n.text(L10nKey.otp6, language), null, enabled, KeyboardType.NumberPassword)
                    ResetButton(L10n.text(L10nKey.confirmCode, language), L10n.text(L10nKey.confirming, language), uiState.isLoading, onVerifyCode)
                    // Resend and change email are disabled while loading, like the main button, so
                    // no second request starts mid-flight.
                    TextButton(onClick = onResendCode, enabled = enabled, modifier = Modifier.padding(top = 8.dp)) {
                        Text(L10n.text(L10nKey.resendCode, language))
                    }
                    TextButton(onClick = onChangeEmail, enabled = enabled) {
                        Text(L10n.text(L10nKey.changeEmail, language))
                    }
                }
                ForgotPasswordStep.PASSWORD -> {
                    StepHeader(L10n.text(L10nKey.setNewPasswordTitle, language), L10n.text(L10nKey.setNewPasswordHint, language))
                    // Both password fields use `KeyboardType.Password`, which is what makes
                    // `ResetField` mask them.
                    ResetField(uiState.password, onPasswordChange, L10n.text(L10nKey.newPassword, language), uiState.passwordError, enabled, KeyboardType.Password)
                    Spacer(Modifier.height(12.dp))
                    ResetField(uiState.confirmPassword, onConfirmPasswordChange, L10n.text(L10nKey.confirmPassword, language), uiState.confirmError, enabled, KeyboardType.Password)
                    ResetButton(L10n.text(L10nKey.resetPassword, language), L10n.text(L10nKey.resettingPassword, language), uiState.isLoading, onResetPassword)
                }
                ForgotPasswordStep.DONE -> {
                    StepHeader(L10n.text(L10nKey.passwordResetDone, language), L10n.text(L10nKey.passwordResetHint, language))
                    // Calls `onBack`, the same callback as the top bar arrow; this step has no
                    // view model action of its own.
                    Button(
                        onClick = onBack,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        ButtonLabel(
                            text = L10n.text(L10nKey.backToLogin, language),
                            icon = Icons.AutoMirrored.Filled.Login,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun StepHeader(title: String, hint: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = 4.dp),
        style = MaterialTheme.typography.headlineSmall,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
    Text(
        text = hint,
        modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** A single-line field; a password keyboard also masks the text. */
@Composable
private fun ResetField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String?,
    enabled: Boolean,
    keyboardType: KeyboardType,
) {
    // `isError` and `supportingText` both follow `error`, so a null error removes the red state
    // and the text line together.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        enabled = enabled,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (keyboardType == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(14.dp),
    )
}

/** The step's main action; while loading a spinner and [loadingLabel] replace [label]. */
@Composable
private fun ResetButton(label: String, loadingLabel: String, loading: Boolean, onClick: () -> Unit) {
    // Disabled while loading, so repeated taps cannot start the same request twice.
    Button(
        onClick = onClick,
        enabled = !loading,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .height(52.dp),
        shape = RoundedCornerShape(14.dp),
    ) {
        // While loading, the spinner and `loadingLabel` take the place of the label; the button
        // keeps its fixed 52dp height in both states.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary,
            )
            Spacer(Modifier.size(8.dp))
            Text(loadingLabel)
        } else {
            Text(label, fontWeight = FontWeight.SemiBold)
        }
    }
}
