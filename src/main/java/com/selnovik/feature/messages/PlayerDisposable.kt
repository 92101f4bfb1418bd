package com.selnovik.feature.messages

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerDisposable(
    private val player: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        // The listener is detached before release, so it gets no callbacks during release.
        player.removeListener(listener)
        player.release()
    }
}
