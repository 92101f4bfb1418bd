package com.selnovik.feature.auth

import android.net.Uri
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import com.selnovik.core.auth.oauth.OAuthReturn
import com.selnovik.stubs.SEED_PASSWORD
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in, two-factor and Google/GitHub sign-in through LoginViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest : AuthVmTest() {
    private val bus = OAuthCallbackBus()
    private val vm by lazy { LoginViewModel(g.authRepository, bus, g.languageStore) }

    private fun nextEvent() = runBlocking { withTimeout(30_000) { vm.events.first() } }

    @Test fun signInStoresTheSessionAndFailuresShowAMessage() {
        vm.signIn()
        assertEquals(text(L10nKey.enterCredentials), vm.uiState.value.errorMessage)

        vm.onUsernameChange("student")
        vm.onPasswordChange("wrong")
        vm.signIn()
        assertEquals("Invalid username or password", await { vm.uiState.value.errorMessage })
        assertNull(runBlocking { g.sessionStore.currentSession() })

        vm.onPasswordChange(SEED_PASSWORD)
        vm.signIn()
        assertEquals(LoginEvent.SignedIn, nextEvent())
        assertEquals("student", runBlocking { g.sessionStore.currentSession() }?.username)
    }

    @Test fun twoFactorTokenIsHandedToTheCodeScreen() {
        vm.onUsernameChange("secure")
        vm.onPasswordChange(SEED_PASSWORD)
        vm.signIn()
        val token = (nextEvent() as LoginEvent.TwoFactorRequired).token
        assertNull(runBlocking { g.sessionStore.currentSession() })

        // As AuthNavHost joins them: login -> graph-scoped AuthFlowViewModel -> TwoFaRoute.
        val flow = AuthFlowViewModel(g.languageStore).apply { setTwoFaToken(token) }
        val twoFa = TwoFaViewModel(g.authRepository, g.languageStore)
        twoFa.setTwoFaToken(flow.peekTwoFaToken())
        twoFa.onOtpChange("12a")
        twoFa.onOtpChange("1234567")
        assertEquals("", twoFa.uiState.value.otp)
        twoFa.onOtpChange("12345")
        twoFa.verify()
        assertEquals(text(L10nKey.otpMustBe6), twoFa.uiState.value.error)

        twoFa.onOtpChange(g.server.outbox.getValue("secure@selnovik.test"))
        twoFa.verify()
        await { twoFa.uiState.value.verified }
        assertEquals(2L, runBlocking { g.sessionStore.currentSession() }?.userId)
    }

    @Test fun googleSignInReturnIsExchangedAndConsumed() {
        val url = vm.oauthStartUrl("google")
        val client = OkHttpClient.Builder().followRedirects(false).build()
        val location = client.newCall(Request.Builder().url(url).build()).execute().use { it.header("Location") }
        // What MainActivity publishes for `selnovik://oauth?exchange=...`.
        bus.publish(OAuthReturn.Exchange(Uri.parse(location).getQueryParameter("exchange")!!))

        assertEquals(LoginEvent.SignedIn, nextEvent())
        assertNull(bus.pending.value)
        assertNotNull(runBlocking { g.sessionStore.currentSession() })
    }

    @Test fun otherOAuthReturnsLeadToTwoFactorOrAMessage() {
        vm.uiState.value // starts the view model's collection of the bus
        bus.publish(OAuthReturn.TwoFactor("temp-1"))
        assertEquals(LoginEvent.TwoFactorRequired("temp-1"), nextEvent())

        bus.publish(OAuthReturn.Failed("account_exists"))
        assertEquals(text(L10nKey.oauthAccountExists), vm.uiState.value.errorMessage)
        bus.publish(OAuthReturn.Failed("access_denied"))
        assertEquals(text(L10nKey.oauthFailed), vm.uiState.value.errorMessage)
        assertNull(bus.pending.value)
    }
}
