/*
 * Renders the sign-up flow as a stateful route wrapped around a stateless screen. SignUpRoute
 * collects the UI state and language from SignUpViewModel, turns each error message into a
 * snackbar, and passes the view model's handlers down as plain callbacks. SignUpScreen draws
 * either the registration form or a success panel, depending on uiState.isSuccess. Every field
 * goes through SignUpField, a shared outlined text field that adds masking and a show/hide toggle
 * when it is given a visibility flag. Field values, errors, loading state and the Turnstile token
 * come from the view model, while the password-visibility flags are kept locally in the
 * composition.
 */
package com.selnovik.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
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
 * Connects SignUpViewModel to SignUpScreen, so the screen only sees values and callbacks. onBack
 * is handed through unchanged and used for closing, for the login link and for the success button.
 */
@Composable
fun SignUpRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SignUpViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates stop when the screen is in the background and resume on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    // remember keeps one host for as long as this route stays in the composition. The host is not
    // saved across configuration changes, and a snackbar that is showing at that moment is lost.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message text, so a new message cancels the snackbar in progress and starts a
    // new one. The effect only fires again for an identical message if the key has changed in
    // between.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed, so the error is consumed only
            // after the user has seen it. If the key changes first, this call is skipped for the
            // old message.
            viewModel.consumeError()
        }
    }

    // Method references keep the callbacks stable across recompositions, which means every field
    // edit goes straight into the view model.
    SignUpScreen(
        uiState = uiState,
        snackbarHostState = snackbarHostState,
        onBack = onBack,
        onFirstNameChange = viewModel::onFirstNameChange,
        onLastNameChange = viewModel::onLastNameChange,
        onUsernameChange = viewModel::onUsernameChange,
        onEmailChange = viewModel::onEmailChange,
        onPhoneChange = viewModel::onPhoneChange,
        onPasswordChange = viewModel::onPasswordChange,
        onConfirmPasswordChange = viewModel::onConfirmPasswordChange,
        onReferralCodeChange = viewModel::onReferralCodeChange,
        onTurnstileToken = viewModel::onTurnstileToken,
        onSubmit = viewModel::submit,
        language = language,
        modifier = modifier,
    )
}

/**
 * Stateless apart from the two visibility flags, so previews or tests can pass any SignUpUiState.
 * Almost every control reads uiState.isLoading to freeze input while a request runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignUpScreen(
    uiState: SignUpUiState,
    snackbarHostState: SnackbarHostState,
    onBack: () -> Unit,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onUsernameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onReferralCodeChange: (String) -> Unit,
    onTurnstileToken: (String) -> Unit,
    onSubmit: () -> Unit,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps each flag through rotation and process recreation. The password and
    // confirmation fields toggle independently of each other.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    var confirmVisible by rememberSaveable { mutableStateOf(false) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The same onBack runs in both states, and only the icon and its
                        // accessibility label change: an arrow back to login after success, a
                        // close icon while filling the form.
                        if (uiState.isSuccess) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = L10n.text(L10nKey.backToLogin, language),
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = L10n.text(L10nKey.close, language),
                            )
                        }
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
        if (uiState.isSuccess) {
            // On success the form is replaced entirely, so none of the field values stay visible.
            SignUpSuccess(
                onBack = onBack,
                language = language,
                modifier = Modifier.padding(padding),
            )
        } else {
            // Modifier order matters here. The Scaffold padding comes first, then scrolling, then
            // imePadding, so the soft keyboard shrinks the scrollable area and lower fields can
            // still be scrolled into view. The horizontal and vertical padding sits inside the
            // scroll.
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

                Text(
                    text = L10n.text(L10nKey.createAccount, language),
                    modifier = Modifier.padding(top = 4.dp),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = L10n.text(L10nKey.signUpLead, language),
                    modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )

                // Last name comes before first name. weight(1f) on both splits the width equally
                // after the 12dp gap. Top alignment keeps one field in place when the other grows
                // an error line below it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SignUpField(
                        value = uiState.lastName,
                        onValueChange = onLastNameChange,
                        label = L10n.text(L10nKey.lastName, language),
                        error = uiState.fieldErrors.lastName,
                        enabled = !uiState.isLoading,
                        keyboardType = KeyboardType.Text,
                        language = language,
                        modifier = Modifier.weight(1f),
                    )
                    SignUpField(
                        value = uiState.firstName,
                        onValueChange = onFirstNameChange,
                        label = L10n.text(L10nKey.firstName, language),
                        error = uiState.fieldErrors.firstName,
                        enabled = !uiState.isLoading,
                        keyboardType = KeyboardType.Text,
                        language = language,
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(Modifier.height(12.dp))
                // Ascii keyboard for the username, which avoids emoji and localized layouts on
                // keyboards that honour the hint.
                SignUpField(
                    value = uiState.username,
                    onValueChange = onUsernameChange,
                    label = L10n.text(L10nKey.username, language),
                    error = uiState.fieldErrors.username,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Ascii,
                    language = language,
                )
                Spacer(Modifier.height(12.dp))
                SignUpField(
                    value = uiState.email,
                    onValueChange = onEmailChange,
                    label = L10n.text(L10nKey.email, language),
                    error = uiState.fieldErrors.email,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Email,
                    language = language,
                )
                Spacer(Modifier.height(12.dp))
                SignUpField(
                    value = uiState.phone,
                    onValueChange = onPhoneChange,
                    label = L10n.text(L10nKey.phone, language),
                    error = uiState.fieldErrors.phone,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Phone,
                    language = language,
                )
                Spacer(Modifier.height(12.dp))
                // A non-null passwordVisible switches SignUpField into password mode, with masking
                // plus the eye toggle; the keyboardType argument alone would not mask the text.
                SignUpField(
                    value = uiState.password,
                    onValueChange = onPasswordChange,
                    label = L10n.text(L10nKey.password, language),
                    error = uiState.fieldErrors.password,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Password,
                    language = language,
                    passwordVisible = passwordVisible,
                    onTogglePassword = { passwordVisible = !passwordVisible },
                )
                Spacer(Modifier.height(12.dp))
                // Uses its own confirmVisible flag, so revealing one password does not reveal the
                // other.
                SignUpField(
                    value = uiState.confirmPassword,
                    onValueChange = onConfirmPasswordChange,
                    label = L10n.text(L10nKey.confirmPassword, language),
                    error = uiState.fieldErrors.confirmPassword,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Password,
                    language = language,
                    passwordVisible = confirmVisible,
                    onTogglePassword = { confirmVisible = !confirmVisible },
                    imeAction = ImeAction.Done,
                )
                Spacer(Modifier.height(12.dp))
                // The referral code is optional, but it still shows any error the view model
                // reports under fieldErrors.referralCode.
                SignUpField(
                    value = uiState.referralCode,
                    onValueChange = onReferralCodeChange,
                    label = L10n.text(L10nKey.referralOptional, language),
                    error = uiState.fieldErrors.referralCode,
                    enabled = !uiState.isLoading,
                    keyboardType = KeyboardType.Ascii,
                    language = language,
                    imeAction = ImeAction.Done,
                )

                // The widget gets the reset signal from the state and reports tokens through
                // onTurnstileToken. The token it reports is what enables the submit button below.
                TurnstileWidget(
                    reset = uiState.turnstileReset,
                    onToken = onTurnstileToken,
                    modifier = Modifier.padding(top = 16.dp),
                )

                // Submitting needs a completed Turnstile check.
                val canSubmit = !uiState.isLoading && uiState.turnstileToken.isNotBlank()
                // Enabled only when canSubmit holds. For example, with isLoading false and a token
                // of "" the button is disabled, and with token "abc" it is enabled. With isLoading
                // true it is disabled whatever the token.
                Button(
                    onClick = onSubmit,
                    enabled = canSubmit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    // While loading, a 20dp spinner plus the "creating" text replace the label.
                    // Otherwise the label tells the user why the button is off: waitingCheck while
                    // the token is blank, createAccount once it is set.
                    if (uiState.isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.onPrimary,
                        )
                        Spacer(Modifier.size(8.dp))
                        Text(L10n.text(L10nKey.creatingAccount, language))
                    } else {
                        ButtonLabel(
                            text = if (uiState.turnstileToken.isBlank()) {
                                L10n.text(L10nKey.waitingCheck, language)
                            } else {
                                L10n.text(L10nKey.createAccount, language)
                            },
                            icon = Icons.Filled.PersonAdd,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = L10n.text(L10nKey.haveAccount, language),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // Disabled during loading, so this link cannot leave the form while a request
                    // is running. It calls the same onBack as the top bar.
                    TextButton(
                        onClick = onBack,
                        enabled = !uiState.isLoading,
                    ) {
                        ButtonLabel(
                            text = L10n.text(L10nKey.login, language),
                            icon = Icons.AutoMirrored.Filled.Login,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One single-line outlined field used for every sign-up input. error drives both the red state and
 * the supporting text. passwordVisible and onTogglePassword are optional, and a null
 * passwordVisible means a plain text field.
 */
@Composable
private fun SignUpField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String?,
    enabled: Boolean,
    keyboardType: KeyboardType,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    passwordVisible: Boolean? = null,
    onTogglePassword: (() -> Unit)? = null,
) {
    // Password mode depends only on whether a visibility flag was passed, not on keyboardType. For
    // example, the flag true gives a password keyboard with plain text shown, and null gives the
    // caller's keyboard unmasked.
    val isPassword = passwordVisible != null
    // supportingText receives a composable only when error is non-null, so fields without errors
    // reserve no space below them. isError uses the same null check, so the red outline and the
    // message always appear together.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        enabled = enabled,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
            imeAction = imeAction,
        ),
        visualTransformation = when {
            // Masks unless the flag is exactly true. In a password field, false masks and true
            // shows the text. A null flag never reaches this branch, because isPassword is then
            // false.
            isPassword && passwordVisible != true -> PasswordVisualTransformation()
            else -> VisualTransformation.None
        },
        trailingIcon = if (onTogglePassword != null && passwordVisible != null) {
            {
                // The toggle appears only when both the flag and the callback are given. The icon
                // shows the action the tap performs: VisibilityOff with a "hide" label while the
                // text is visible, Visibility with a "show" label while it is masked.
                IconButton(onClick = onTogglePassword) {
                    Icon(
                        imageVector = if (passwordVisible == true) {
                            Icons.Filled.VisibilityOff
                        } else {
                            Icons.Filled.Visibility
                        },
                        contentDescription = L10n.text(
                            if (passwordVisible == true) L10nKey.hidePassword
                            else L10nKey.showPassword,
                            language,
                        ),
                    )
                }
            }
        } else {
            // A null trailingIcon leaves the slot empty, so fields without a password flag have no
            // icon.
            null
        },
        shape = RoundedCornerShape(14.dp),
    )
}

/**
 * The panel shown after a successful registration, centred vertically inside the Scaffold content
 * padding that the caller passes through modifier.
 */
@Composable
private fun SignUpSuccess(
    onBack: () -> Unit,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A larger logo than the form's 96dp, since it is the only graphic on this panel.
        SelnoVikAuthLogo(logoSize = 120.dp)

        Text(
            text = L10n.text(L10nKey.accountCreated, language),
            modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )

        // Has no loading or enabled check, because this panel is shown only once isSuccess is set.
        // It leaves through the same onBack as the top bar's back arrow.
        Button(
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(14.dp),
        ) {
            ButtonLabel(
                text = L10n.text(L10nKey.login, language),
                icon = Icons.AutoMirrored.Filled.Login,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
