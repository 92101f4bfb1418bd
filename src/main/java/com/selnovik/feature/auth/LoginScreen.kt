/*
 * Shows the sign-in form and links it to LoginViewModel. LoginRoute collects the view model's UI
 * state and language, forwards field edits and taps to it, turns its one-off events into
 * navigation, shows each error message in a snackbar and opens Google or GitHub sign-in in a
 * Custom Tab. LoginScreen only draws what it is given and reports taps through its callbacks; the
 * only state it keeps is whether the password is shown. OAuthButton is the shared look of both
 * provider buttons. While a sign-in is loading, every field and action button except close and the
 * password toggle is disabled.
 */
package com.selnovik.feature.auth

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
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
 * Binds [LoginScreen] to [LoginViewModel]: errors go to a snackbar, the view model's events lead
 * out of the screen, and Google/GitHub sign-in opens the server's start address in a Custom Tab.
 */
@Composable
fun LoginRoute(
    onDismiss: () -> Unit,
    onSignedIn: () -> Unit,
    onNavigateToTwoFa: (String) -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least started, so the screen redraws from the
    // latest state once it is visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Context used by the OAuth callback below to launch the Custom Tab.
    val context = LocalContext.current
    // The event collector below runs for the life of the view model. Reading the callbacks through
    // rememberUpdatedState lets it call the newest lambdas without restarting the collection when
    // the caller passes new ones.
    val currentOnSignedIn by rememberUpdatedState(onSignedIn)
    val currentOnNavigateToTwoFa by rememberUpdatedState(onNavigateToTwoFa)

    // Keyed on the view model, so takeOAuthReturns starts once when the route enters composition
    // and is cancelled when it leaves. It runs in a coroutine separate from the event collector
    // below.
    LaunchedEffect(viewModel) { viewModel.takeOAuthReturns() }

    LaunchedEffect(viewModel) {
        // Events are handled one at a time, in order. SignedIn leaves the screen, and
        // TwoFactorRequired passes its token on to the two-factor step.
        viewModel.events.collect { event ->
            when (event) {
                LoginEvent.SignedIn -> currentOnSignedIn()
                is LoginEvent.TwoFactorRequired -> currentOnNavigateToTwoFa(event.token)
            }
        }
    }

    // Same pattern as sign-up: show, then clear, so a repeated message shows again.
    LaunchedEffect(uiState.errorMessage) {
        // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
        // error cleared. If the message changes while one is showing, this effect is cancelled and
        // restarted with the new text, and consumeError is not reached for the old one.
        uiState.errorMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.consumeError()
        }
    }

    // Every callback is wired here, so LoginScreen itself never touches the view model.
    LoginScreen(
        uiState = uiState,
        language = language,
        snackbarHostState = snackbarHostState,
        onUsernameChange = viewModel::onUsernameChange,
        onPasswordChange = viewModel::onPasswordChange,
        onSignIn = viewModel::signIn,
        onOAuth = { provider ->
            try {
                // setShowTitle(true) shows the page title in the tab's toolbar. The provider
                // string comes from LoginScreen, for example "github" for the GitHub button, and
                // the string oauthStartUrl returns for it is parsed as the address to open.
                CustomTabsIntent.Builder().setShowTitle(true).build()
                    .launchUrl(context, Uri.parse(viewModel.oauthStartUrl(provider)))
            } catch (e: ActivityNotFoundException) {
                // launchUrl throws this when no installed app can open the address. Only this
                // exception is caught; the view model is told through onOAuthLaunchFailed instead
                // of the exception escaping the click handler, and any other exception propagates.
                viewModel.onOAuthLaunchFailed()
            }
        },
        onForgotPassword = onNavigateToForgotPassword,
        onSignUp = onNavigateToSignUp,
        onClose = onDismiss,
        modifier = modifier,
    )
}

/** Stateless login form: credentials, sign-in, Google/GitHub, and links to reset and sign-up. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    uiState: LoginUiState,
    language: AppLanguage,
    snackbarHostState: SnackbarHostState,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSignIn: () -> Unit,
    onOAuth: (provider: String) -> Unit,
    onForgotPassword: () -> Unit,
    onSignUp: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Whether the password is shown is view-only state, so the view model never sees it.
    // rememberSaveable keeps it across rotation and activity recreation.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    // One flag drives the fields and action buttons below, so nothing can be edited or resubmitted
    // while a sign-in is running.
    val enabled = !uiState.isLoading

    // The top bar is only 48dp high, takes only the status-bar insets and uses the page
    // background. Its close button has no enabled flag, so it works even while loading. In the
    // column, the Scaffold padding comes before the scroll so content starts below the bar.
    // imePadding inside the scroll adds room for the keyboard, so the lower fields can be scrolled
    // above it.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.Filled.Close, contentDescription = L10n.text(L10nKey.close, language))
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
            SelnoVikAuthLogo(logoSize = 112.dp)
            Text(
                text = L10n.text(L10nKey.welcome, language),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = L10n.text(L10nKey.loginSubtitle, language),
                modifier = Modifier.padding(top = 6.dp, bottom = 24.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The email keyboard's Next key moves focus on to the password field.
            OutlinedTextField(
                value = uiState.username,
                onValueChange = onUsernameChange,
                label = { Text(L10n.text(L10nKey.emailOrUser, language)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = enabled,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                shape = RoundedCornerShape(14.dp),
            )
            Spacer(Modifier.height(12.dp))
            // No keyboard action is attached to Done, so sign-in starts only from the button.
            OutlinedTextField(
                value = uiState.password,
                onValueChange = onPasswordChange,
                label = { Text(L10n.text(L10nKey.password, language)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = enabled,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The icon shows what a tap will do: VisibilityOff while the password is
                        // visible, with a matching description for screen readers. The toggle has
                        // no enabled flag, so it also works during loading.
                        Icon(
                            imageVector = if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = L10n.text(
                                if (passwordVisible) L10nKey.hidePassword else L10nKey.showPassword,
                                language,
                            ),
                        )
                    }
                },
                shape = RoundedCornerShape(14.dp),
            )
            // Alignment.End puts the link at the end edge of the otherwise centred column, which
            // is the right edge in left-to-right layouts.
            TextButton(
                onClick = onForgotPassword,
                enabled = enabled,
                modifier = Modifier.align(Alignment.End),
            ) {
                Text(L10n.text(L10nKey.forgotPassword, language))
            }
            Button(
                onClick = onSignIn,
                enabled = enabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
            ) {
                // The button is disabled while loading. The spinner and the signing-in text
                // therefore only replace the label, and taps cannot start a second sign-in.
                if (uiState.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(L10n.text(L10nKey.signingIn, language))
                } else {
                    ButtonLabel(
                        text = L10n.text(L10nKey.login, language),
                        icon = Icons.AutoMirrored.Filled.Login,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both dividers have weight 1, so they split the width left beside the "or" text
                // equally and keep it centred at any label length.
                HorizontalDivider(Modifier.weight(1f))
                Text(
                    text = L10n.text(L10nKey.orWord, language),
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                HorizontalDivider(Modifier.weight(1f))
            }
            // Each provider button passes a fixed provider string to onOAuth, and LoginRoute hands
            // that string to oauthStartUrl.
            OAuthButton(
                label = L10n.text(L10nKey.continueGoogle, language),
                iconRes = R.drawable.ic_google,
                enabled = enabled,
                onClick = { onOAuth("google") },
            )
            Spacer(Modifier.height(12.dp))
            OAuthButton(
                label = L10n.text(L10nKey.continueGitHub, language),
                iconRes = R.drawable.ic_github,
                enabled = enabled,
                onClick = { onOAuth("github") },
            )
            // The row is centred, so the prompt and the sign-up link sit together in the middle.
            // Like the other actions, the link is disabled while loading.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = L10n.text(L10nKey.noAccountYet, language),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                TextButton(onClick = onSignUp, enabled = enabled) {
                    Text(L10n.text(L10nKey.signUp, language), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/** An outlined full-width button with a provider's coloured logo. */
@Composable
private fun OAuthButton(
    label: String,
    iconRes: Int,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // It uses the same full width, 52dp height and 14dp corners as the sign-in button, so the
    // buttons line up.
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(14.dp),
    ) {
        // Color.Unspecified draws the drawable in its own colours instead of tinting it with the
        // button's content colour. The label beside it already names the provider, so the icon has
        // no description.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified,
        )
        Spacer(Modifier.width(10.dp))
        Text(label)
    }
}
