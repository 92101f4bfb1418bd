/*
 * Checks account rules through TestGraph's repositories and clients against its server, with one
 * graph per test that is closed afterwards. Server traffic is observed by draining the requests
 * the server recorded, so counts such as one refresh or one installation request reflect the calls
 * that were actually made. Each test runs in runBlocking because the repository calls suspend.
 */
package com.selnovik.core.auth

import android.app.Application
import com.selnovik.core.auth.model.SignInResult
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.api.FcmApi
import com.selnovik.core.network.model.FcmTokenRequest
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.accounts
import com.selnovik.testing.TestGraph
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Account rules under the jobs: a wrong two-factor code, token refresh, its limit and an unreachable server, one install registration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthFlowTest {
    private val g = TestGraph()

    @After fun tearDown() = g.close()

    @Test fun wrongTwoFactorCodeIsRefused() = runBlocking {
        val challenge = g.authRepository.signIn("secure", SEED_PASSWORD) as SignInResult.TwoFactorRequired
        assertNull(g.sessionStore.currentSession())
        // The server keeps the code it sent under the account's address; it is parsed as an int so
        // a wrong one can be derived from it.
        val code = g.server.outbox.getValue("secure@selnovik.test").toInt()

        // (code + 1) % 1_000_000 always differs from the real code and stays within six digits;
        // for example 999999 becomes 0.
        val wrong = g.authRepository.verifyOtp(challenge.twoFaToken, (code + 1) % 1_000_000) as SignInResult.Failure
        assertEquals("INVALID_OTP", wrong.code)
        assertNull(g.sessionStore.currentSession())
    }

    @Test fun expiredTokenIsRefreshedOnceAndRetried() = runBlocking {
        val old = g.signedIn().sessionStore.currentSession()!!
        // Expiring the access token makes the next authenticated call fail first, which starts the
        // refresh.
        g.server.expireAccessTokens()

        g.fcmTokenClient.register("device-1")

        // The token ended up registered to user 1, so the call succeeded after the refresh.
        assertEquals(1L, g.server.accounts.fcmTokens["device-1"])
        val fresh = g.sessionStore.currentSession()!!
        assertNotEquals(old.accessToken, fresh.accessToken)
        val pushCalls = drain().filter { it.path!!.endsWith("push/fcm") }
        // Exactly two push calls: the first carries the old token, and the retry carries the
        // refreshed one.
        assertEquals(listOf("Bearer ${old.accessToken}", "Bearer ${fresh.accessToken}"), pushCalls.map { it.getHeader("Authorization") })
    }

    @Test fun secondUnauthorizedGivesUp() = runBlocking {
        g.signedIn()
        g.server.accessTtlMillis = -1 // even refreshed tokens are already expired
        g.server.expireAccessTokens()

        // Every token the server issues is already expired, so the retry after the refresh is
        // refused again.
        val result = g.safeApiCaller.callUnit { g.api<FcmApi>().register(FcmTokenRequest("d")) }

        assertEquals("UNAUTHORIZED", (result as AppResult.Error).code)
        // Exactly one refresh attempt is made; after the second refusal the caller returns
        // UNAUTHORIZED instead of refreshing again.
        assertEquals(1, drain().count { it.path!!.endsWith("auth/refresh-token") })
    }

    @Test fun installRegistersOnceAndKeepsItsCredential() = runBlocking {
        // The first ensure registers the install, and the server stores the same token the install
        // store keeps.
        g.installCoordinator.ensure()
        val first = g.installStore.peek()!!
        assertEquals(g.server.accounts.installations[first.id], first.token)

        // The second ensure reuses the stored credential: the server still holds one installation
        // and received a single request.
        g.installCoordinator.ensure()
        assertEquals(first, g.installStore.peek())
        assertEquals(1, g.server.accounts.installations.size)
        assertEquals(1, drain().count { it.path!!.endsWith("app-installations") })
    }

    @Test fun refreshThatCannotReachTheServerKeepsTheSession() = runBlocking {
        val session = g.signedIn().sessionStore.currentSession()!!
        // With the server shut down, the refresh cannot connect at all.
        g.server.shutdown()

        assertEquals("NETWORK", (g.authRepository.refreshSession() as AppResult.Error).code)
        // A network failure leaves the stored session exactly as it was instead of clearing it.
        assertEquals(session, g.sessionStore.currentSession())
    }

    /**
     * takeRequest with a zero timeout returns null once nothing is queued, which ends the
     * sequence; draining also empties the queue for later checks.
     */
    private fun drain() = generateSequence { g.server.mock.takeRequest(0, TimeUnit.SECONDS) }.toList()
}
