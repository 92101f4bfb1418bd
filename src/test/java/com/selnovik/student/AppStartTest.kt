/*
 * Runs the real app from a cold first run. The StubServer is started once for the class,
 * MainActivity launches against it, and the test walks through splash, the language choice, the
 * tour and the tab bar in that order. It waits on translated L10n texts rather than fixed strings.
 * No FirstRunDone rule is applied, so the onboarding preferences start empty and the first-run
 * screens show.
 */
package com.selnovik.student

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.stubs.StubServer
import com.selnovik.testing.AppTesting
import com.selnovik.testing.waitForText
import java.io.File
import java.io.FileOutputStream
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the stand-in server, then the real SelnoVikApp and MainActivity against it. Splash,
 * the first-run language choice (its picture goes to target/start.png), the onboarding tour, and
 * the five-tab shell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SelnoVikApp::class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun text(key: L10nKey, language: AppLanguage) = L10n.text(key, language)

    private fun waitForText(value: String) = rule.waitForText(value)

    @Test
    fun startsThroughLanguageAndOnboardingIntoTheTabs() {
        // With no language chosen yet, the hint shows in Vietnamese first.
        waitForText(text(L10nKey.languageHint, AppLanguage.Vietnamese))
        // The English option's label is its flag, two spaces, then its title.
        rule.onNodeWithText("${AppLanguage.English.flag}  ${AppLanguage.English.title}").performClick()
        waitForText(text(L10nKey.languageHint, AppLanguage.English))
        // Taken after the hint has switched, so the picture shows English chosen.
        screenshot(File("target/start.png"))
        rule.onNodeWithText(text(L10nKey.next, AppLanguage.English)).performClick()

        waitForText(text(L10nKey.onboard1Title, AppLanguage.English))
        rule.onNodeWithText(text(L10nKey.skip, AppLanguage.English)).performClick()

        for (tab in listOf(L10nKey.tabHome, L10nKey.tabArticles, L10nKey.tabCourses, L10nKey.tabMessages, L10nKey.tabProfile)) {
            waitForText(text(tab, AppLanguage.English))
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap and writes it as a PNG. The class's NATIVE
     * graphics mode is what lets Robolectric draw real pixels here. Parent folders are made first,
     * and a path with no parent skips that step.
     */
    private fun screenshot(file: File) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs before Robolectric creates SelnoVikApp, so the app reads the server's base URL
            // from the system property that AppTesting sets.
            server = AppTesting.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            AppTesting.stopServer(server)
        }
    }
}
