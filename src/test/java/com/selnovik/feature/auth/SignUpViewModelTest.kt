/*
 * Drives SignUpViewModel directly, using the graph from AuthVmTest, to check that a submission is
 * refused in three cases: there is no captcha token yet, a field breaks its rule, or the server
 * reports a taken username. After each call the tests read vm.uiState.value. They count the
 * requests on the server's mock to show that nothing was sent when the view model refused locally.
 */
package com.selnovik.feature.auth

import com.selnovik.core.auth.l10n.L10nKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-up's refusals through SignUpViewModel: no captcha yet, each field's rule, a taken username. */
@RunWith(RobolectricTestRunner::class)
class SignUpViewModelTest : AuthVmTest() {
    /**
     * Built on first use, so it takes g and its stores as they stand when a test first touches vm.
     */
    private val vm by lazy { SignUpViewModel(g.authRepository, g.languageStore) }

    /**
     * Fills every field with a value that passes validation, so a test fails only for the reason
     * it sets up. Username and email can be overridden, and the view model is returned so calls
     * can be chained.
     */
    private fun fill(username: String = "newbie", email: String = "newbie@selnovik.test") = vm.apply {
        onFirstNameChange("Chi")
        onLastNameChange("Le")
        onUsernameChange(username)
        onEmailChange(email)
        onPhoneChange("0900000099")
        onPasswordChange("Newbie@123")
        onConfirmPasswordChange("Newbie@123")
    }

    @Test fun signUpWaitsForTheCaptcha() {
        fill().submit()
        assertEquals(text(L10nKey.confirmCaptcha), vm.uiState.value.errorMessage)
        assertEquals(0, g.server.mock.requestCount)
    }

    @Test fun eachFieldIsChecked() {
        // First and last name are left untouched, so their required-field errors are expected too.
        // The token is set so that only the field rules can refuse the submission.
        vm.onUsernameChange("ab")
        vm.onEmailChange("not-an-email")
        vm.onPhoneChange("09-12")
        vm.onPasswordChange("weakpass1")
        vm.onConfirmPasswordChange("other")
        vm.onTurnstileToken("captcha-token")
        vm.submit()

        val errors = vm.uiState.value.fieldErrors
        assertEquals(text(L10nKey.enterFirstName), errors.firstName)
        assertEquals(text(L10nKey.enterLastName), errors.lastName)
        assertEquals(text(L10nKey.usernameRule), errors.username)
        assertEquals(text(L10nKey.emailInvalid), errors.email)
        assertEquals(text(L10nKey.phoneDigits), errors.phone)
        assertEquals(text(L10nKey.passwordHint), errors.password)
        assertEquals(text(L10nKey.passwordMismatch), errors.confirmPassword)
        vm.onUsernameChange("abcd") // editing a field clears only its error
        assertEquals(null, vm.uiState.value.fieldErrors.username)
        assertEquals(text(L10nKey.emailInvalid), vm.uiState.value.fieldErrors.email)
        assertFalse(vm.uiState.value.isLoading)
        assertEquals(0, g.server.mock.requestCount) // nothing was sent
    }

    @Test fun takenUsernameIsExplainedAndTheCaptchaRestarts() {
        // The username "student" already exists on the server, so this request is sent and then
        // refused there.
        fill(username = "student").onTurnstileToken("captcha-token")
        vm.submit()

        assertEquals(text(L10nKey.usernameTaken), await { vm.uiState.value.errorMessage })
        // After the refusal the token is emptied and turnstileReset goes to 1: one refusal, one
        // captcha restart.
        assertEquals("", vm.uiState.value.turnstileToken)
        assertEquals(1, vm.uiState.value.turnstileReset)
        assertFalse(vm.uiState.value.isSuccess)
    }
}
