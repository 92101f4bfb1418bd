package com.selnovik.feature.profile

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.profile.data.ProfileRepository
import com.selnovik.feature.profile.model.UserBadge
import com.selnovik.stubs.StubCertificate
import com.selnovik.stubs.courses
import com.selnovik.stubs.profiles
import com.selnovik.testing.TestGraph
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The profile jobs through their view models and ProfileRepository against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileJobsTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /** The compose test activity is not in the app's manifest: it is registered before the rule starts it. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }.around(compose)

    private val g = TestGraph().signedIn()
    private val repo = ProfileRepository(g.api(), g.api(), g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore)

    @Before fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After fun tearDown() {
        Dispatchers.resetMain()
        g.close()
    }

    @Test fun profileShowsDetailsAndStats() {
        issueCertificate()
        val state = ProfileViewModel(g.authRepository, repo).uiState.await { it.profile != null && !it.isLoading }

        assertEquals("student", state.profile!!.username)
        assertEquals("Nguyen An", state.profile!!.fullName)
        assertEquals(2, state.enrolledCourseCount)
        assertEquals(1, state.certificateCount)
        assertEquals(2, state.badges.size)
    }

    @Test fun logoutRevokesTheServerSessionThenClearsTheLocalOne() = runBlocking {
        val vm = ProfileViewModel(g.authRepository, repo)
        vm.uiState.await { it.profile != null }

        vm.logout()

        vm.uiState.await { it.profile == null && !it.isLoggingOut }
        assertTrue(g.server.sessions.single().revoked)
        assertNull(g.sessionStore.currentSession())
    }

    @Test fun badgesDropRevokedAndNamelessAndRepeatedCodes() {
        val state = BadgesViewModel(g.authRepository, repo, g.languageStore).uiState.await { !it.isLoading }

        assertEquals(
            listOf(
                UserBadge("FIRST_COURSE", "First course", "Finished a first course"),
                UserBadge("STREAK_7", "7-day streak", "Studied seven days in a row"),
            ),
            state.badges,
        )
    }

    @Test fun certificateViewOpensItsUrlAndShareSendsIt() {
        val code = issueCertificate().code
        val state = CertificatesViewModel(g.authRepository, repo, g.languageStore).uiState.await { !it.isLoading }
        val url = state.certificates.single { it.certCode == code }.certUrl
        compose.setContent { CertificatesScreen(state, AppLanguage.English, onBack = {}, onRetry = {}) }
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())

        compose.onNodeWithText(L10n.text(L10nKey.viewCertificate, AppLanguage.English)).performScrollTo().performClick()
        val view = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(url, view.dataString)

        compose.onNodeWithText(L10n.text(L10nKey.share, AppLanguage.English)).performScrollTo().performClick()
        @Suppress("DEPRECATION")
        val sent = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun languageChoiceIsKept() {
        LanguageViewModel(g.languageStore).select(AppLanguage.English)

        assertEquals(AppLanguage.English, ContentLanguageStore(g.context).current)
    }

    @Test fun settingsEditsAreSavedTogetherAfterAPauseWithConfirmation() {
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)
        vm.uiState.await { it.hasLoaded }
        drain()

        vm.updateSetting { it.copy(showEmail = true) }
        vm.updateSetting { it.copy(notifNewQuiz = true) }

        val state = vm.uiState.await { !it.isSaving }
        assertEquals(L10n.text(L10nKey.settingsSaved, g.languageStore.current), state.saveMessage)
        assertEquals(1, drain().count { it.method == "PUT" })
        val stored = synchronized(g.server) { g.server.profiles.settings.getValue(1L) }
        assertEquals(true to true, stored.showEmail to stored.notifNewQuiz)
    }

    @Test fun failedSaveRollsBackToTheLastSavedSettings() {
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)
        val loaded = vm.uiState.await { it.hasLoaded }.settings
        synchronized(g.server) { g.server.profiles.settingsOutage = true }

        vm.updateSetting { it.copy(showPhone = true) }

        val state = vm.uiState.await { !it.isSaving }
        assertEquals(loaded, state.settings)
        assertEquals("Settings are unavailable, try again later", state.errorMessage)
        assertNull(state.saveMessage)
    }

    @Test fun anEditWithoutASessionDoesNotStaySaving() = runBlocking {
        g.authRepository.logout()
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)

        vm.updateSetting { it.copy(showPhone = true) }

        assertFalse(vm.uiState.await { !it.isSaving }.isSaving)
    }

    /** A certificate for the seed student's finished course, as a passed final test leaves it. */
    private fun issueCertificate(): StubCertificate = synchronized(g.server) {
        val course = g.server.courses.courses.first { it.slug == "git-nhap-mon" }
        StubCertificate(g.server.newId(), 1L, course.id, "CERT-${course.id}-1").also { g.server.courses.certificates += it }
    }

    private fun <T> StateFlow<T>.await(condition: (T) -> Boolean): T =
        runBlocking { withTimeout(10_000) { first(condition) } }

    private fun drain() = generateSequence { g.server.mock.takeRequest(0, TimeUnit.SECONDS) }.toList()
}
