/*
 * Builds the authentication sub-graph as a NavHost registered under AUTH_GRAPH_ROUTE with five
 * destinations, plus a centered placeholder screen. The login, two_fa and oauth destinations
 * resolve one AuthFlowViewModel from the graph's own back stack entry. Login stores the two-factor
 * token there before navigating, and two_fa reads it and clears it when it exits. The
 * forgot_password and sign_up destinations only pop back or re-route inside the graph. Completion
 * and dismissal leave through the caller's callbacks.
 */
package com.selnovik.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.ButtonLabel

/**
 * Route de l'auth-graph posée sur le [NavHost] interne.
 */
const val AUTH_GRAPH_ROUTE = "auth_graph"

/**
 * Sub-graph de l'auth. Owne le [NavHostController] interne
 * (login, two_fa, forgot_password, sign_up, oauth) ainsi que le ViewModel partagé
 * [AuthFlowViewModel] (émis au scope du graph pour transporter le twoFaToken entre
 * LoginScreen et TwoFaScreen).
 *
 * Les callbacks [onDismiss] / [onSignedIn] sortent du graph quand le flow se termine.
 */
@Composable
fun AuthNavHost(
    onDismiss: () -> Unit,
    onSignedIn: () -> Unit,
    modifier: Modifier = Modifier,
    startDestination: String = "login",
    navController: NavHostController = rememberNavController(),
) {
    // Setting route to AUTH_GRAPH_ROUTE makes the graph itself a back stack entry. The
    // getBackStackEntry(AUTH_GRAPH_ROUTE) calls below depend on this, and they throw
    // IllegalArgumentException if no entry matches. startDestination must name one of the routes
    // declared here.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        route = AUTH_GRAPH_ROUTE,
    ) {
        composable("login") {
            // Scoping to the graph entry rather than this destination keeps one instance alive
            // while any auth screen remains on the stack.
            val authFlowViewModel: AuthFlowViewModel = hiltViewModel(
                navController.getBackStackEntry(AUTH_GRAPH_ROUTE),
            )
            // The token is stored before navigate, so two_fa finds it the first time it composes.
            LoginRoute(
                onDismiss = onDismiss,
                onSignedIn = onSignedIn,
                onNavigateToTwoFa = { token ->
                    authFlowViewModel.setTwoFaToken(token)
                    navController.navigate("two_fa")
                },
                onNavigateToForgotPassword = {
                    navController.navigate("forgot_password")
                },
                onNavigateToSignUp = {
                    navController.navigate("sign_up")
                },
            )
        }
        composable("two_fa") {
            val authFlowViewModel: AuthFlowViewModel = hiltViewModel(
                navController.getBackStackEntry(AUTH_GRAPH_ROUTE),
            )
            // The token is cleared only in the two callbacks below, whether sign-in succeeds or
            // the user cancels.
            val twoFaToken = authFlowViewModel.peekTwoFaToken()
            TwoFaRoute(
                initialToken = twoFaToken,
                onSignedIn = {
                    authFlowViewModel.clearTwoFaToken()
                    onSignedIn()
                },
                onCancel = {
                    authFlowViewModel.clearTwoFaToken()
                    navController.popBackStack()
                },
            )
        }
        composable("forgot_password") {
            ForgotPasswordRoute(
                onBack = { navController.popBackStack() },
            )
        }
        composable("sign_up") {
            SignUpRoute(
                // Opened straight at sign-up (the only entry), back and "login" lead to login.
                onBack = {
                    if (navController.previousBackStackEntry != null) {
                        // This branch runs when sign_up was pushed over login, so popping returns
                        // to login.
                        navController.popBackStack()
                    } else {
                        // With no previous entry, sign_up is the start destination. Navigating to
                        // login while popping sign_up inclusively replaces it, so login becomes
                        // the only entry.
                        navController.navigate("login") { popUpTo("sign_up") { inclusive = true } }
                    }
                },
            )
        }
        composable("oauth") {
            val authFlowViewModel: AuthFlowViewModel = hiltViewModel(
                navController.getBackStackEntry(AUTH_GRAPH_ROUTE),
            )
            // The language flow is collected only while the lifecycle is at least STARTED. Both
            // labels recompose whenever it changes.
            val language by authFlowViewModel.language.collectAsStateWithLifecycle()
            AuthPlaceholderScreen(
                title = L10n.text(L10nKey.oauthSignIn, language),
                description = "Sprint 1 — Custom Tab + /auth/oauth-exchange",
                backLabel = L10n.text(L10nKey.back, language),
                onBack = { navController.popBackStack() },
            )
        }
    }
}

/**
 * Shows a centered title, description and back button filling the available space with 24dp
 * padding. Only the oauth destination uses it.
 */
@Composable
private fun AuthPlaceholderScreen(
    title: String,
    description: String,
    backLabel: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        Text(
            text = description,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
        )
        // In oauth, onBack pops back to whichever auth screen opened it.
        TextButton(onClick = onBack) {
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            ButtonLabel(text = backLabel, icon = Icons.AutoMirrored.Filled.ArrowBack)
        }
    }
}
