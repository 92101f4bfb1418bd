package com.selnovik.testing

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.selnovik.student.di.AppModule
import com.selnovik.stubs.StubServer
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * For tests of the real app (SelnoVikApp + MainActivity): [startServer] from `@BeforeClass`, before
 * Robolectric creates the Application, so the app's base URL points at the stand-in server.
 */
object AppTesting {
    fun startServer(): StubServer = StubServer().start().also {
        System.setProperty(AppModule.BASE_URL_PROPERTY, it.baseUrl)
    }

    fun stopServer(server: StubServer) {
        System.clearProperty(AppModule.BASE_URL_PROPERTY)
        server.shutdown()
    }
}

/**
 * Waits until [text] shows, moving the paused main looper's clock on while it waits so that the
 * app's delays (splash, debounces) pass.
 */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 15_000) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
