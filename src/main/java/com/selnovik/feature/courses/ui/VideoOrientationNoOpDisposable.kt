package com.selnovik.feature.courses.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposal result that restores nothing, so orientation and window stay as they are.
 */
class VideoOrientationNoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
