package com.selnovik.feature.messages

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

internal class VideoPlayerErrorListener(
    private val failedState: MutableState<Boolean>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Any playback error sets the flag; nothing here ever clears it.
        failedState.value = true
    }
}
