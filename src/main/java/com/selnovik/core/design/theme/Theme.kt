/*
 * Builds the app's Material 3 theme from the palette in Color.kt. It picks the light or dark
 * scheme from a flag that defaults to the system setting. The content is wrapped in MaterialTheme
 * so that descendants read their colors from colorScheme. A side effect also matches the system
 * bar icon contrast to the chosen scheme.
 */
package com.selnovik.core.design.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Secondary roles reuse the primary values. Every surfaceContainer level is set to the same
 * surface color, so the tonal container levels collapse into one shade.
 */
private val LightColorScheme = lightColorScheme(
    primary = SelnoVikPrimaryLight,
    onPrimary = SelnoVikOnPrimaryLight,
    primaryContainer = SelnoVikPrimaryContainerLight,
    onPrimaryContainer = SelnoVikOnPrimaryContainerLight,
    // Use primary as secondary
    secondary = SelnoVikPrimaryLight,
    onSecondary = SelnoVikOnPrimaryLight,
    secondaryContainer = SelnoVikPrimaryContainerLight,
    onSecondaryContainer = SelnoVikOnPrimaryContainerLight,
    tertiary = Color(0xFF0F766E),
    onTertiary = Color(0xFFFFFFFF),
    background = SelnoVikBackgroundLight,
    onBackground = SelnoVikOnSurfaceLight,
    surface = SelnoVikSurfaceLight,
    onSurface = SelnoVikOnSurfaceLight,
    surfaceVariant = SelnoVikSurfaceVariantLight,
    onSurfaceVariant = SelnoVikOnSurfaceVariantLight,
    error = SelnoVikErrorLight,
    onError = Color(0xFFFFFFFF),
    outline = SelnoVikOutlineLight,
    surfaceContainerLowest = SelnoVikSurfaceLight,
    surfaceContainer = SelnoVikSurfaceLight,
    surfaceContainerHigh = SelnoVikSurfaceLight,
    surfaceContainerHighest = SelnoVikSurfaceLight,
    surfaceContainerLow = SelnoVikSurfaceLight
)

/**
 * Unlike the light scheme, this one does not set the surfaceContainer levels, so they keep the
 * darkColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = SelnoVikPrimaryDark,
    onPrimary = SelnoVikOnPrimaryDark,
    primaryContainer = SelnoVikPrimaryContainerDark,
    onPrimaryContainer = SelnoVikOnPrimaryContainerDark,
    secondary = SelnoVikPrimaryDark,
    onSecondary = SelnoVikOnPrimaryDark,
    secondaryContainer = SelnoVikPrimaryContainerDark,
    onSecondaryContainer = SelnoVikOnPrimaryContainerDark,
    tertiary = Color(0xFF2DD4BF),
    onTertiary = Color(0xFF042F2E),
    background = SelnoVikBackgroundDark,
    onBackground = SelnoVikOnSurfaceDark,
    surface = SelnoVikSurfaceDark,
    onSurface = SelnoVikOnSurfaceDark,
    surfaceVariant = Color(0xFF334155),
    onSurfaceVariant = SelnoVikOnSurfaceVariantDark,
    error = SelnoVikErrorDark,
    onError = Color(0xFF450A0A),
    outline = SelnoVikOutlineDark
)

@Composable
fun SelnoVikTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val view = LocalView.current

    // Skipped in edit mode, such as layout previews, where there is no real activity window to
    // adjust.
    if (!view.isInEditMode) {
        SideEffect {
            // If the view's context is not itself an Activity, for example a context wrapper, the
            // window is null and the bar appearance is left unchanged.
            val window = (view.context as? Activity)?.window
            if (window != null) {
                val controller = WindowCompat.getInsetsController(window, view)
                // A light bar appearance means dark icons, so the flag is the inverse of
                // darkTheme. With darkTheme false, both the status bar and the navigation bar get
                // dark icons.
                controller.isAppearanceLightStatusBars = !darkTheme
                controller.isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
