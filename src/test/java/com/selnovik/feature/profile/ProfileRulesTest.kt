/*
 * Checks the rules behind the profile screens without any UI, by building the view models over a
 * ProfileRepository against the test server with a signed-in graph. Main is set to Unconfined so
 * view model coroutines start on the calling thread. Tests block on uiState until a condition
 * holds. drain() empties the server's recorded requests so a test can count what a single step
 * sent.
 */
package com.selnovik.feature.profile

import android.app.Application
import com.selnovik.feature.profile.data.ProfileRepository
import com.selnovik.feature.profile.model.UserBadge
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules under the profile jobs, through the view models and ProfileRepository against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileRulesTest {
    private val g = TestGraph().signedIn()
    private val repo = ProfileRepository(g.api(), g.api(), g.api(), g.api(), g.api(), g.safeApiCaller, g.languageStore)

    /**
     * Unconfined runs launched coroutines on the calling thread up to their first suspension, so
     * state can change before a call returns.
     */
    @Before fun setUp() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After fun tearDown() {
        Dispatchers.resetMain()
        g.close()
    }

    @Test fun badgesDropRevokedAndNamelessAndRepeatedCodes() {
        // Only two badges are expected, so any revoked, nameless or repeated-code badge the server
        // returns must be dropped.
        val state = BadgesViewModel(g.authRepository, repo, g.languageStore).uiState.await { !it.isLoading }

        assertEquals(
            listOf(
                UserBadge("FIRST_COURSE", "First course", "Finished a first course"),
                UserBadge("STREAK_7", "7-day streak", "Studied seven days in a row"),
            ),
            state.badges,
        )
    }

    @Test fun editsWithinThePauseAreSavedInOnePut() {
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)
        vm.uiState.await { it.hasLoaded }
        // Clears the requests made while loading, so only the requests caused by the two edits are
        // counted below.
        drain()

        vm.updateSetting { it.copy(showEmail = true) }
        vm.updateSetting { it.copy(notifNewQuiz = true) }

        // Both edits land within the save pause, so a single PUT carries both, leaving showEmail
        // and notifNewQuiz true in user 1's stored row.
        vm.uiState.await { !it.isSaving }
        assertEquals(1, drain().count { it.method == "PUT" })
        val stored = synchronized(g.server) { g.server.profiles.settings.getValue(1L) }
        assertEquals(true to true, stored.showEmail to stored.notifNewQuiz)
    }

    @Test fun failedSaveRollsBackToTheLastSavedSettings() {
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)
        val loaded = vm.uiState.await { it.hasLoaded }.settings
        // From here the server fails settings calls, so the save started by the next edit fails.
        synchronized(g.server) { g.server.profiles.settingsOutage = true }

        vm.updateSetting { it.copy(showPhone = true) }

        val state = vm.uiState.await { !it.isSaving }
        // The state falls back to the settings as last loaded, not the edited ones, shows the
        // server's error and no saved message.
        assertEquals(loaded, state.settings)
        assertEquals("Settings are unavailable, try again later", state.errorMessage)
        assertNull(state.saveMessage)
    }

    /**
     * logout suspends, hence runBlocking. With no session the save cannot go through, yet isSaving
     * must still end false.
     */
    @Test fun anEditWithoutASessionDoesNotStaySaving() = runBlocking {
        g.authRepository.logout()
        val vm = SettingsViewModel(g.authRepository, repo, g.languageStore)

        vm.updateSetting { it.copy(showPhone = true) }

        assertFalse(vm.uiState.await { !it.isSaving }.isSaving)
    }

    @Test fun signingInAgainAsTheSameUserLeavesTheProfileLoaded() {
        val vm = ProfileViewModel(g.authRepository, repo)
        val loaded = vm.uiState.await { it.profile != null && !it.isLoading }

        // Signing in again as the same user must not reload or reset anything: the whole state
        // still equals the one captured before.
        g.signedIn()

        assertEquals(loaded, vm.uiState.value)
    }

    /**
     * Suspends until the flow's current or a later value meets the condition, and throws a timeout
     * after 30 s.
     */
    private fun <T> StateFlow<T>.await(condition: (T) -> Boolean): T =
        runBlocking { withTimeout(30_000) { first(condition) } }

    /**
     * takeRequest with a zero wait returns null once the queue is empty, which ends the sequence.
     */
    private fun drain() = generateSequence { g.server.mock.takeRequest(0, TimeUnit.SECONDS) }.toList()
}
