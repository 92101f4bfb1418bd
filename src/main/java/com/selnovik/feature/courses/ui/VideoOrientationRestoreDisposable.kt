package com.selnovik.feature.courses.ui

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class VideoOrientationRestoreDisposable(
    private val activity: Activity,
    private val previousOrientation: Int,
    private val previousKeepScreenOn: Boolean,
    private val window: Window,
    private val controller: WindowInsetsControllerCompat
) : DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = previousOrientation
        // The keep-screen-on flag is cleared only if it was off before, so an earlier setting
        // survives.
        if (!previousKeepScreenOn) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // System bars are shown again whether or not they were visible before.
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}
