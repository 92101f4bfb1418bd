package com.selnovik.feature.auth

import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.model.SignInResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Password reset by emailed code through ForgotPasswordViewModel against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordViewModelTest : AuthVmTest() {
    private val vm by lazy { ForgotPasswordViewModel(g.authRepository, g.languageStore) }
    private val email = "student@selnovik.test"

    private fun step() = vm.uiState.value.step

    @Test fun emailCodeNewPasswordDone() {
        vm.onEmailChange(email)
        vm.sendCode()
        await { step() == ForgotPasswordStep.OTP }
        vm.onOtpChange(g.server.outbox.getValue(email))
        vm.verifyCode()
        await { step() == ForgotPasswordStep.PASSWORD }
        vm.onPasswordChange("Changed@456")
        vm.onConfirmPasswordChange("Changed@456")
        vm.resetPassword()
        await { step() == ForgotPasswordStep.DONE }

        assertTrue(runBlocking { g.authRepository.signIn("student", "Changed@456") } is SignInResult.Success)
    }

    @Test fun wrongInputAndServerErrorsGiveTheirMessages() {
        vm.onEmailChange("nobody")
        vm.sendCode()
        assertEquals(text(L10nKey.emailInvalid), vm.uiState.value.emailError)

        vm.onEmailChange("nobody@selnovik.test") // unknown to the server
        vm.sendCode()
        assertEquals(text(L10nKey.sendCodeFailed), await { vm.uiState.value.errorMessage })

        vm.onEmailChange(email)
        vm.sendCode()
        await { step() == ForgotPasswordStep.OTP }
        val mailed = g.server.outbox.getValue(email)
        vm.onOtpChange(if (mailed == "000000") "111111" else "000000")
        vm.verifyCode()
        assertEquals(text(L10nKey.invalidOtp), await { vm.uiState.value.errorMessage })

        vm.onOtpChange(mailed)
        vm.verifyCode()
        await { step() == ForgotPasswordStep.PASSWORD }
        vm.onPasswordChange("Changed@456")
        vm.onConfirmPasswordChange("Changed@457")
        vm.resetPassword()
        assertEquals(text(L10nKey.passwordMismatch), vm.uiState.value.confirmError)
    }
}
