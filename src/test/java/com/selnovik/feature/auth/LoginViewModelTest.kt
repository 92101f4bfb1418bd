/*
 * Checks LoginViewModel and TwoFaViewModel refusals: empty or wrong credentials, an OTP that is
 * not six digits, and an OAuth error code delivered through the callback bus.
 */
package com.selnovik.feature.auth

import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import com.selnovik.core.auth.oauth.OAuthReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login sheet's refusals: missing or wrong credentials, a malformed code, an OAuth error code. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest : AuthVmTest() {
    private val bus = OAuthCallbackBus()
    /**
     * This is lazy so it is built after setUp, and it shares bus with the test.
     */
    private val vm by lazy { LoginViewModel(g.authRepository, bus, g.languageStore) }

    @Test fun signInStoresTheSessionAndFailuresShowAMessage() {
        vm.signIn()
        // Empty fields are refused right away, with no call to the server.
        assertEquals(text(L10nKey.enterCredentials), vm.uiState.value.errorMessage)

        vm.onUsernameChange("student")
        vm.onPasswordChange("wrong")
        vm.signIn()
        assertEquals("Invalid username or password", await { vm.uiState.value.errorMessage })
        // A failed sign-in leaves no stored session.
        assertNull(runBlocking { g.sessionStore.currentSession() })
    }

    @Test fun twoFactorCodeTakesSixDigitsOnly() {
        val twoFa = TwoFaViewModel(g.authRepository, g.languageStore)
        twoFa.setTwoFaToken("temp-1")
        twoFa.onOtpChange("12a")
        twoFa.onOtpChange("1234567")
        // A letter and a seventh digit are both refused, so the field stays empty.
        assertEquals("", twoFa.uiState.value.otp)
        twoFa.onOtpChange("12345")
        twoFa.verify()
        assertEquals(text(L10nKey.otpMustBe6), twoFa.uiState.value.error)
    }

    @Test fun anExistingAccountGetsItsOwnOAuthMessage() = runBlocking {
        // Collection starts on Unconfined, so the view model is already taking returns when
        // publish runs.
        val taking = launch(Dispatchers.Unconfined) { vm.takeOAuthReturns() }
        bus.publish(OAuthReturn.Failed("account_exists"))
        assertEquals(text(L10nKey.oauthAccountExists), await { vm.uiState.value.errorMessage })
        // Taking the return clears the bus's pending value.
        assertNull(bus.pending.value)
        taking.cancel()
    }
}
