/*
 * Runs the auth flows through the real MainActivity with Compose test rules: password sign-in, a
 * mailed two-factor code, the browser sign-in and its return links, sign-up with a captcha token,
 * and password reset. One server is started for the whole class in BeforeClass and stopped in
 * AfterClass, so users one test adds remain for the next. Helpers find nodes by their Vietnamese
 * text and take the last match, since the login sheet can show the same text as the screen behind
 * it. Mailed codes are read from server.outbox, keyed by email address.
 */
package com.selnovik.feature.auth

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.StubUser
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.findWebView
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The auth jobs through the real app: the login sheet over the tabs, and the return to Home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class AuthAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The outer rule runs first, so FirstRunDone applies before the compose rule launches the
     * activity.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    /**
     * This is the Home greeting expected for the given username.
     */
    private fun hello(username: String) = L10n.format(L10nKey.hello, AppLanguage.Vietnamese, username)

    private fun openProfileButton(key: L10nKey) {
        compose.waitForText(vi(L10nKey.tabProfile))
        // onLast picks the latest match when the same text appears more than once.
        compose.onAllNodesWithText(vi(L10nKey.tabProfile)).onLast().performClick()
        compose.waitForText(vi(key))
        compose.onAllNodesWithText(vi(key)).onLast().performClick()
    }

    /**
     * The field is found by its label plus a setText action, and scrolled into view before typing.
     */
    private fun type(label: L10nKey, value: String) =
        compose.onNode(hasSetTextAction() and hasText(vi(label))).performScrollTo().performTextInput(value)

    /**
     * hasClickAction leaves out plain labels that carry the same text.
     */
    private fun click(key: L10nKey) =
        compose.onAllNodes(hasText(vi(key)) and hasClickAction()).onLast().performScrollTo().performClick()

    @Test
    fun signsInFromProfileAndReturnsHome() {
        compose.signInThroughUi()
        // Signed in, the sheet has closed and Home greets the student.
        compose.waitForText(hello("student"))
    }

    @Test
    fun twoFactorCodeFromTheMailCompletesSignIn() {
        compose.signInThroughUi("secure")
        compose.waitForText(vi(L10nKey.otpCode))
        // getValue throws if no mail was sent to that address.
        type(L10nKey.otpCode, server.outbox.getValue("secure@selnovik.test"))
        click(L10nKey.confirm)
        compose.waitForText(hello("secure"))
    }

    @Test
    fun googleSignInOpensACustomTabAndItsReturnSignsIn() {
        openProfileButton(L10nKey.login)
        compose.waitForText(vi(L10nKey.continueGoogle))
        click(L10nKey.continueGoogle)
        compose.waitForIdle()
        // The click only records an outgoing intent; nextStartedActivity reads it, and no browser
        // runs.
        val started = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The browser follows the server's start address; its redirect is the app's return link.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(started.data.toString()).build()).execute().use { it.header("Location")!! }
        // The redirect is passed as the failure message, so a wrong value is shown.
        assertTrue(redirect, redirect.startsWith("selnovik://oauth?exchange="))
        open(redirect)
        compose.waitForText(hello("student"))
    }

    @Test
    fun oauthReturnsReachTheLoginSheetShownAfterAClosedOne() {
        openProfileButton(L10nKey.login)
        compose.waitForText(vi(L10nKey.emailOrUser))
        compose.onAllNodes(hasContentDescription(vi(L10nKey.close)) and hasClickAction()).onLast().performClick()
        // The sheet counts as closed once its username field label is gone.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(vi(L10nKey.emailOrUser)).fetchSemanticsNodes().isEmpty() }
        // The error return must still reach a newly shown login sheet, which reports it as
        // oauthFailed.
        open("selnovik://oauth?error=access_denied")
        compose.waitForText(vi(L10nKey.oauthFailed))
        // A return carrying tempToken goes on to the two-factor code step.
        open("selnovik://oauth?tempToken=temp-1")
        compose.waitForText(vi(L10nKey.otpCode))
    }

    /** Opens the app's [link] as the browser does, in the running activity. */
    private fun open(link: String) = compose.runOnUiThread {
        // Saved here so it can be put back after the new intent has been delivered.
        val launch = compose.activity.intent
        InstrumentationRegistry.getInstrumentation()
            .callActivityOnNewIntent(compose.activity, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // ActivityScenario knows its activity by the launch intent, which the activity replaced.
        compose.activity.intent = launch
    }

    @Test
    fun signUpWithTheCaptchaTokenCreatesTheAccount() {
        openProfileButton(L10nKey.signUp)
        compose.waitForText(vi(L10nKey.waitingCheck))
        type(L10nKey.lastName, "Le"); type(L10nKey.firstName, "Chi"); type(L10nKey.username, "newbie")
        type(L10nKey.email, "newbie@selnovik.test"); type(L10nKey.phone, "0900000099")
        type(L10nKey.password, "Newbie@123"); type(L10nKey.confirmPassword, "Newbie@123")
        // The widget's page script hands the token to the bridge, as Turnstile's callback would.
        val bridge = shadowOf(findWebView(compose.activity.window.decorView)).getJavascriptInterface(TurnstileSettings.BRIDGE_NAME)
        // The bridge is called through reflection, using its onToken(String) method, as the page
        // script would call it.
        bridge.javaClass.getMethod("onToken", String::class.java).invoke(bridge, "captcha-token")
        compose.waitForText(vi(L10nKey.createAccount))
        click(L10nKey.createAccount)
        compose.waitForText(vi(L10nKey.accountCreated))
        // The server stored the password exactly as it was typed.
        assertEquals("Newbie@123", server.user("newbie").password)
    }

    @Test
    fun forgottenPasswordIsResetByMailedCodeAndTheNewOneSignsIn() {
        // The user is added under the server's lock with the seed password, which the flow then
        // replaces.
        synchronized(server) { server.users += StubUser(server.newId(), "quen", "quen@selnovik.test", "0900000077", SEED_PASSWORD, "Quen", "Do") }
        openProfileButton(L10nKey.login)
        click(L10nKey.forgotPassword)
        compose.waitForText(vi(L10nKey.sendCode))
        type(L10nKey.email, "quen@selnovik.test")
        click(L10nKey.sendCode)
        compose.waitForText(vi(L10nKey.confirmCode))
        type(L10nKey.otp6, server.outbox.getValue("quen@selnovik.test"))
        click(L10nKey.confirmCode)
        compose.waitForText(vi(L10nKey.newPassword))
        type(L10nKey.newPassword, "Moi@12345"); type(L10nKey.confirmPassword, "Moi@12345")
        click(L10nKey.resetPassword)
        compose.waitForText(vi(L10nKey.passwordResetDone))
        click(L10nKey.backToLogin)
        compose.waitForText(vi(L10nKey.emailOrUser))
        type(L10nKey.emailOrUser, "quen"); type(L10nKey.password, "Moi@12345")
        click(L10nKey.login)
        compose.waitForText(hello("quen"))
    }

    companion object {
        /**
         * Assigned once in startServer and shared by every test in the class.
         */
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
