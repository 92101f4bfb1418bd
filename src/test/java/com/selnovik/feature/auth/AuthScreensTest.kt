package com.selnovik.feature.auth

import android.content.ComponentName
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens' own parts of two jobs: the captcha widget's token, and the Custom Tab of Google sign-in. */
@RunWith(RobolectricTestRunner::class)
class AuthScreensTest : AuthVmTest() {
    @get:Rule val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<ComponentActivity>? = null

    /** The activity is closed after the test, so nothing of it keeps running into later tests. */
    @After fun closeActivity() { scenario?.close() }

    private fun launch(content: @androidx.compose.runtime.Composable () -> Unit): ComponentActivity {
        shadowOf(g.context.packageManager).addActivityIfNotPresent(ComponentName(g.context, ComponentActivity::class.java))
        lateinit var activity: ComponentActivity
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { content() }; activity = it }
        compose.waitForIdle()
        return activity
    }

    private fun clickButton(key: L10nKey) =
        compose.onNode(hasText(text(key)) and hasClickAction()).performScrollTo().performClick()

    @Test fun captchaTokenFromTheWidgetLetsSignUpThrough() {
        val vm = SignUpViewModel(g.authRepository, g.languageStore).apply {
            onFirstNameChange("Chi"); onLastNameChange("Le"); onUsernameChange("newbie")
            onEmailChange("newbie@selnovik.test"); onPhoneChange("0900000099")
            onPasswordChange("Newbie@123"); onConfirmPasswordChange("Newbie@123")
        }
        val activity = launch { SignUpRoute(onBack = {}, viewModel = vm) }
        compose.onNode(hasText(text(L10nKey.waitingCheck)) and hasClickAction()).assertExists()

        // The page's script calls the bridge as Turnstile's callback would.
        val bridge = shadowOf(findWebView(activity.window.decorView)).getJavascriptInterface(TurnstileSettings.BRIDGE_NAME)
        bridge.javaClass.getMethod("onToken", String::class.java).invoke(bridge, "captcha-token")
        compose.waitForIdle()
        assertEquals("captcha-token", vm.uiState.value.turnstileToken)

        clickButton(L10nKey.createAccount)
        compose.waitUntil(30_000) { vm.uiState.value.isSuccess }
    }

    @Test fun googleButtonOpensTheServerSignInInACustomTab() {
        val vm = LoginViewModel(g.authRepository, OAuthCallbackBus(), g.languageStore)
        val activity = launch { LoginRoute({}, {}, {}, {}, {}, viewModel = vm) }

        clickButton(L10nKey.continueGoogle)

        compose.waitForIdle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse(g.authRepository.oauthStartUrl("google")), intent?.data)
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
