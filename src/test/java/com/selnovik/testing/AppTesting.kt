package com.selnovik.testing

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.di.AppModule
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.StubServer
import java.time.Duration
import org.junit.rules.ExternalResource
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
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMillis: Long = 30_000) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}

/** Vietnamese (the default content language) text of [key], as the app shows it. */
fun vi(key: L10nKey): String = L10n.text(key, AppLanguage.Vietnamese)

/**
 * Marks the first-run steps (language, tour) done before the activity starts, so the app opens on
 * the tabs: `RuleChain.outerRule(FirstRunDone()).around(composeRule)`.
 */
class FirstRunDone : ExternalResource() {
    override fun before() {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("selnovik.onboarding", Context.MODE_PRIVATE).edit()
            .putBoolean("hasSeenOnboarding", true).putBoolean("hasChosenLanguage", true).commit()
    }
}

/** Signs in as the app's user would: the Profile tab's login button, then the login sheet. */
fun AndroidComposeTestRule<*, *>.signInThroughUi(username: String = "student", password: String = SEED_PASSWORD) {
    waitForText(vi(L10nKey.tabProfile))
    onAllNodesWithText(vi(L10nKey.tabProfile)).onLast().performClick()
    waitForText(vi(L10nKey.login))
    onAllNodesWithText(vi(L10nKey.login)).onLast().performClick()
    waitForText(vi(L10nKey.emailOrUser))
    onNode(hasSetTextAction() and hasText(vi(L10nKey.emailOrUser))).performTextInput(username)
    onNode(hasSetTextAction() and hasText(vi(L10nKey.password))).performTextInput(password)
    onAllNodes(hasText(vi(L10nKey.login)) and hasClickAction()).onLast().performClick()
    waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        onAllNodesWithText(vi(L10nKey.emailOrUser)).fetchSemanticsNodes().isEmpty()
    }
}

/** The first WebView in [view]'s tree (the captcha widget, an article page). */
fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}
