package com.selnovik.feature.courses.ui

import androidx.compose.runtime.State
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.network.userFacingNetworkMessage
import kotlin.jvm.internal.Ref

class CourseExoPlayerListener(
    private val exoPlayer: ExoPlayer,
    private val latestOnPlay: State<(videoDurationSeconds: Int, currentSeconds: Int) -> Unit>,
    private val latestOnPause: State<(Int) -> Unit>,
    private val hasNotifiedEnded: Ref.BooleanRef,
    private val latestOnEnded: State<(Int) -> Unit>,
    private val latestLanguage: State<AppLanguage>,
    private val latestOnError: State<(String) -> Unit>,
    private val ignoreProgrammaticSeek: Ref.BooleanRef,
    private val latestOnSeek: State<(Int) -> Unit>
) : Player.Listener {

    /**
     * Negative positions clamp to 0 and milliseconds truncate, e.g. 2999 ms gives 2.
     */
    private fun elapsedSeconds(): Int = (exoPlayer.currentPosition.coerceAtLeast(0L) / 1000L).toInt()

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val cur = elapsedSeconds()
        // A duration that is not positive yet reports 0; e.g. 125400 ms gives 125.
        val durationSec = (exoPlayer.duration.takeIf { it > 0L }?.let { (it / 1000L).toInt() }) ?: 0
        if (isPlaying) {
            latestOnPlay.value(durationSec, cur)
        } else if (!exoPlayer.playWhenReady && exoPlayer.playbackState != Player.STATE_ENDED) {
            latestOnPause.value(cur)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            RememberCourseExoPlayerEffect.notifyEnded(hasNotifiedEnded, exoPlayer, latestOnEnded)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // A 403 is matched as text in the cause or error message and gets its own localized text.
        val isForbidden = (error.cause?.message ?: "").contains("403") ||
            (error.message ?: "").contains("403")
        val fallback = if (isForbidden) {
            L10n.text(L10nKey.videoForbidden, latestLanguage.value)
        } else {
            error.cause?.message?.takeIf { it.isNotBlank() }
                ?: error.message
                ?: L10n.text(L10nKey.chatVideoPlayFailed, latestLanguage.value)
        }
        // The text from userFacingNetworkMessage wins, and the fallback is used only when it
        // returns null.
        latestOnError.value(userFacingNetworkMessage(error) ?: fallback)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        if (reason != Player.DISCONTINUITY_REASON_SEEK) return
        // A seek made in code sets this flag first. The flag is consumed by one seek event, so
        // that seek never reaches onSeek.
        if (ignoreProgrammaticSeek.element) {
            ignoreProgrammaticSeek.element = false
            return
        }
        latestOnSeek.value(elapsedSeconds())
    }
}
