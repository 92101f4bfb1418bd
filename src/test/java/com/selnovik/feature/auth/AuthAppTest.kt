package com.selnovik.feature.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.StubServer
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.waitForText
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The auth jobs through the real app: the login sheet over the tabs, and the return to Home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class AuthAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    @Test
    fun signsInFromProfileAndReturnsHome() {
        compose.signInThroughUi()
        // Signed in, the sheet has closed and Home greets the student.
        compose.waitForText(L10n.format(L10nKey.hello, AppLanguage.Vietnamese, "student"))
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() { server = AppTesting.startServer() }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
