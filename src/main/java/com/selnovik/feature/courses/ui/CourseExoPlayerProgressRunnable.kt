package com.selnovik.feature.courses.ui

import android.os.Handler
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

class CourseExoPlayerProgressRunnable(
    private val exoPlayer: ExoPlayer,
    private val latestOnProgress: State<(Int) -> Unit>,
    private val handler: Handler,
    private val hasNotifiedEnded: Ref.BooleanRef,
    private val latestOnEnded: State<(Int) -> Unit>
) : Runnable {
    override fun run() {
        if (exoPlayer.isPlaying) {
            val currentSec = (exoPlayer.currentPosition.coerceAtLeast(0L) / 1000L).toInt()
            latestOnProgress.value(currentSec)
            val d = exoPlayer.duration
            // The final second counts as the end, e.g. a 60000 ms duration triggers at 59000. The
            // shared flag is also used by the listener.
            if (d > 0L && exoPlayer.currentPosition >= d - 1000L) {
                RememberCourseExoPlayerEffect.notifyEnded(hasNotifiedEnded, exoPlayer, latestOnEnded)
            }
        }
        // The runnable reschedules even while not playing, so ticks continue during pauses.
        handler.postDelayed(this, 1000L)
    }
}
