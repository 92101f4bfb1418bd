/*
 * Runs the profile flows end to end in MainActivity under Robolectric, against a server started
 * once for the class. The flows sign in through the UI, open the profile tab and follow its rows
 * to certificates, diary, interview, settings, language and logout. FirstRunDone is the outer rule
 * around the compose rule, so whatever it sets up is in place before the activity launches. The
 * companion seeds one certificate before any test runs, and tests read the server's state under
 * its monitor to check what the app stored. The last test composes ProfileNavHost alone to check
 * that a deep link is handled once.
 */
package com.selnovik.feature.profile

import android.content.Intent
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.theme.SelnoVikTheme
import com.selnovik.student.MainActivity
import com.selnovik.student.SelnoVikApp
import com.selnovik.stubs.StubCertificate
import com.selnovik.stubs.StubServer
import com.selnovik.stubs.courses
import com.selnovik.stubs.profiles
import com.selnovik.testing.AppTesting
import com.selnovik.testing.FirstRunDone
import com.selnovik.testing.signInThroughUi
import com.selnovik.testing.vi
import com.selnovik.testing.waitForText
import java.time.Duration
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

/** The profile jobs through the real app (SelnoVikApp + MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
class ProfileAppTest {
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(FirstRunDone()).around(compose)

    private fun openProfileSignedIn() {
        compose.signInThroughUi()
        // onLast takes the last node carrying the tab label, because that text can match more than
        // one node.
        compose.onAllNodesWithText(vi(L10nKey.tabProfile)).onLast().performClick()
        compose.waitForText("Nguyen An")
    }

    /** Scrolls the screen's list to [text] (composing it if it was off screen), then clicks it. */
    private fun click(text: String) {
        // Searches the last scrollable node. performScrollToNode brings an off-screen lazy row
        // into composition, which a plain text lookup cannot find.
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text).onLast().performClick()
    }

    /**
     * Advances the main looper 100 ms per check so coroutines and animations move on. It gives up
     * after 30 s, and waitUntil then throws.
     */
    private fun waitUntilGone(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test fun profileShowsBadgesAndLeadsToCertificatesDiaryAndInterview() {
        openProfileSignedIn()
        compose.waitForText("7-day streak")
        compose.onNodeWithText(vi(L10nKey.statBadges)).assertExists()

        click(vi(L10nKey.myCertificates))
        compose.waitForText(L10n.format(L10nKey.certCode, AppLanguage.Vietnamese, certCode))
        // The application's shadow records the activities the app starts, so the next two clicks
        // can be read back as intents, in order.
        val started = shadowOf(compose.activity.application)
        click(vi(L10nKey.viewCertificate))
        val view = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to certUrl, view.action to view.dataString)
        // Share wraps the send intent in a chooser. The inner ACTION_SEND intent sits in
        // EXTRA_INTENT and carries the certificate URL as EXTRA_TEXT.
        click(vi(L10nKey.share))
        @Suppress("DEPRECATION")
        val sent = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to certUrl, sent.action to sent.getStringExtra(Intent.EXTRA_TEXT))
        compose.onNodeWithContentDescription(vi(L10nKey.back)).performClick()
        compose.waitForText(vi(L10nKey.myCertificates))

        click(vi(L10nKey.studyDiary))
        // The diary replaces the profile screen, so the profile text disappearing shows that it
        // opened. A system back must then bring the profile back.
        waitUntilGone("Nguyen An")
        compose.onNodeWithText(vi(L10nKey.studyDiary)).assertExists()
        // Back goes through the activity's dispatcher on the UI thread, as a system back would.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Nguyen An")

        click(vi(L10nKey.interview))
        waitUntilGone(vi(L10nKey.tabProfile)) // interview practice is immersive: no bottom bar
    }

    @Test fun settingsSaveThenLanguageChangeThenLogout() {
        openProfileSignedIn()
        click(vi(L10nKey.settings))
        compose.waitForText(vi(L10nKey.showEmail))
        compose.onAllNodes(isToggleable())[1].performClick() // showEmail, off in the seed
        compose.waitForText(vi(L10nKey.settingsSaved))
        // Reads user 1's stored settings while holding the server's monitor, as the seeding in
        // startServer does.
        assertTrue(synchronized(server) { server.profiles.settings.getValue(1L).showEmail == true })

        waitUntilGone(vi(L10nKey.settingsSaved)) // the snackbar would cover the language row
        click(vi(L10nKey.language))
        compose.waitForText(vi(L10nKey.languageHint))
        // Picking English switches the app language, so from here each lookup goes through L10n
        // with AppLanguage.English instead of vi().
        click(AppLanguage.English.title)
        compose.waitForText(L10n.text(L10nKey.languageHint, AppLanguage.English))
        // Two backs: the first from the language screen to settings, the second from settings to
        // the profile.
        compose.onNodeWithContentDescription(L10n.text(L10nKey.back, AppLanguage.English)).performClick()
        compose.onNodeWithContentDescription(L10n.text(L10nKey.back, AppLanguage.English)).performClick()

        click(L10n.text(L10nKey.logout, AppLanguage.English))
        compose.waitForText(L10n.text(L10nKey.loginAccountTitle, AppLanguage.English))
        // Logout must also mark the newest session on the server as revoked.
        assertTrue(synchronized(server) { server.sessions.last().revoked })
    }

    @Test fun deepLinkOpensASubScreenOverProfileHomeOnce() {
        var consumed = 0
        // Replaces the activity's content with ProfileNavHost alone and signed out, so only the
        // deep link decides the first screen.
        compose.activity.setContent {
            SelnoVikTheme {
                ProfileNavHost(
                    isAuthenticated = false,
                    onRequestLogin = {},
                    deepLinkRoute = "profile_certificates",
                    onDeepLinkConsumed = { consumed++ },
                )
            }
        }
        compose.waitForText(vi(L10nKey.certificates))
        // A count of 1 shows that the host reported the link consumed once, not again on later
        // compositions.
        assertEquals(1, consumed)
        // Back from the linked screen lands on profile home, which shows the login title for a
        // guest. This shows the sub-screen was stacked over home.
        compose.onNodeWithContentDescription(vi(L10nKey.back)).performClick()
        compose.waitForText(vi(L10nKey.loginAccountTitle))
    }

    companion object {
        private lateinit var server: StubServer
        private lateinit var certCode: String
        /**
         * A getter, so certCode is read only after startServer sets it. A plain initializer would
         * read the lateinit before it is set.
         */
        private val certUrl get() = "https://files.selnovik.test/certificates/$certCode.pdf"

        @BeforeClass @JvmStatic fun startServer() {
            server = AppTesting.startServer()
            // The student's certificate for a finished course, as a passed final test leaves it.
            synchronized(server) {
                val course = server.courses.courses.first { it.slug == "git-nhap-mon" }
                // Built from the course id; for example, a course id of 42 gives CERT-42-1.
                certCode = "CERT-${course.id}-1"
                server.courses.certificates += StubCertificate(server.newId(), 1L, course.id, certCode)
            }
        }

        @AfterClass @JvmStatic fun stopServer() = AppTesting.stopServer(server)
    }
}
