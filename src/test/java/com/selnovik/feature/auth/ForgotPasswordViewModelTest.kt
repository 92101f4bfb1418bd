/*
 * Checks that ForgotPasswordViewModel refuses each bad step in order: email, then code, then new
 * password. Field checks show up at once, and server answers are awaited.
 */
package com.selnovik.feature.auth

import com.selnovik.core.auth.l10n.L10nKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Password reset's refusals through ForgotPasswordViewModel: bad or unknown email, wrong code, mismatch. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordViewModelTest : AuthVmTest() {
    /**
     * This is lazy so g is assigned in setUp first.
     */
    private val vm by lazy { ForgotPasswordViewModel(g.authRepository, g.languageStore) }
    private val email = "student@selnovik.test"

    private fun step() = vm.uiState.value.step

    @Test fun wrongInputAndServerErrorsGiveTheirMessages() {
        vm.onEmailChange("nobody")
        vm.sendCode()
        // The format error is set right away, with no call to the server.
        assertEquals(text(L10nKey.emailInvalid), vm.uiState.value.emailError)

        vm.onEmailChange("nobody@selnovik.test") // unknown to the server
        vm.sendCode()
        assertEquals(text(L10nKey.sendCodeFailed), await { vm.uiState.value.errorMessage })

        vm.onEmailChange(email)
        vm.sendCode()
        await { step() == ForgotPasswordStep.OTP }
        val mailed = g.server.outbox.getValue(email)
        // Picks a six-digit code that differs from the mailed one, whatever that code is.
        vm.onOtpChange(if (mailed == "000000") "111111" else "000000")
        vm.verifyCode()
        assertEquals(text(L10nKey.invalidOtp), await { vm.uiState.value.errorMessage })

        vm.onOtpChange(mailed)
        vm.verifyCode()
        await { step() == ForgotPasswordStep.PASSWORD }
        vm.onPasswordChange("Changed@456")
        vm.onConfirmPasswordChange("Changed@457")
        vm.resetPassword()
        // The mismatch is caught before anything is sent.
        assertEquals(text(L10nKey.passwordMismatch), vm.uiState.value.confirmError)
    }
}
