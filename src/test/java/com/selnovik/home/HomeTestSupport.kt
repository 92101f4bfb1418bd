package com.selnovik.home

import android.app.Application
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.testing.TestGraph
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config

/**
 * A stand-in server and the app's core objects for the home view models. Main is one real thread,
 * so the view models' delays (payment poll, timer) run in real time; [await] polls their state.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Config(application = Application::class)
abstract class HomeVmTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    protected lateinit var g: TestGraph

    @Before fun setUpGraph() {
        Dispatchers.setMain(main)
        g = TestGraph()
    }

    @After fun tearDownGraph() {
        g.close()
        Dispatchers.resetMain()
        main.close()
    }

    /** Polls [probe] until it gives non-null (or true), for at most [seconds]. */
    protected fun <T : Any> await(seconds: Int = 30, probe: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            probe()?.takeIf { it != false }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in $seconds s")
    }

    /** The server answers 500 on every path containing one of [parts]; the rest as before. */
    protected fun failPaths(vararg parts: String) {
        val real = g.server.mock.dispatcher
        g.server.mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (parts.any { request.path.orEmpty().contains(it) }) MockResponse().setResponseCode(500) else real.dispatch(request)
        }
    }

    protected fun text(key: L10nKey) = L10n.text(key, g.languageStore.current)
}
