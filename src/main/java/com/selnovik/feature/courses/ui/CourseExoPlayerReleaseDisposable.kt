package com.selnovik.feature.courses.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class CourseExoPlayerReleaseDisposable(private val exoPlayer: ExoPlayer) : DisposableEffectResult {
    /**
     * The player cannot be used after this release.
     */
    override fun dispose() {
        exoPlayer.release()
    }
}
