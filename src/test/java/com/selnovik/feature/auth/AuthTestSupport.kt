package com.selnovik.feature.auth

import com.selnovik.testing.TestGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Before

/**
 * A stand-in server and the app's core objects for the auth view models; `viewModelScope` runs on an
 * unconfined Main, so requests go out at once and [await] polls for their outcome.
 */
@OptIn(ExperimentalCoroutinesApi::class)
abstract class AuthVmTest {
    protected lateinit var g: TestGraph

    @Before fun setUpGraph() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        g = TestGraph()
    }

    @After fun tearDownGraph() {
        g.close()
        Dispatchers.resetMain()
    }

    /** Polls [probe] until it gives non-null (or true), for at most 30 seconds. */
    protected fun <T : Any> await(probe: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            probe()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in 30 s")
    }

    protected fun text(key: com.selnovik.core.auth.l10n.L10nKey) =
        com.selnovik.core.auth.l10n.L10n.text(key, g.languageStore.current)
}
