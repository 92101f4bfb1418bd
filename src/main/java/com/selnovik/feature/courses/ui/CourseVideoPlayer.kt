/*
 * Plays a course video with a Media3 ExoPlayer inside Compose and reports playback events to the
 * caller in whole seconds. CourseVideoPlayer gets its player from rememberCourseExoPlayer, shows
 * it through CoursePlayerView and overlays resize and fullscreen buttons. While fullscreen, it
 * forces landscape and hides the system bars. A player is built, prepared and later released once
 * per normalized URL, and its listeners read the callbacks through updated state, so new lambdas
 * take effect without a rebuild. Fullscreen and resize mode belong to the caller, which must store
 * each requested value and pass it back in.
 */
package com.selnovik.feature.courses.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.ZoomInMap
import androidx.compose.material.icons.filled.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.network.userFacingNetworkMessage
import kotlinx.coroutines.awaitCancellation

/**
 * Sent as the Origin and Referer headers on every media request made by the player's HTTP data
 * source.
 */
private const val VIDEO_CDN_ORIGIN = "https://video.example"
private const val VIDEO_CDN_REFERER = "https://video.example/"

/**
 * Draws the video with overlay buttons; it never changes fullscreen or resize mode itself, only
 * asks for them through the callbacks.
 */
@Composable
fun CourseVideoPlayer(
    videoUrl: String,
    startPositionMs: Long,
    playbackHoldNonce: Int = 0,
    onPlay: (positionSeconds: Int, durationSeconds: Int) -> Unit,
    onPause: (positionSeconds: Int) -> Unit,
    onSeek: (positionSeconds: Int) -> Unit,
    onProgress: (positionSeconds: Int) -> Unit,
    onEnded: (durationSeconds: Int) -> Unit,
    modifier: Modifier = Modifier,
    onError: (message: String) -> Unit = {},
    isFullscreen: Boolean,
    onFullscreenChange: (Boolean) -> Unit,
    resizeMode: VideoResizeMode,
    onResizeModeChange: (VideoResizeMode) -> Unit,
    language: AppLanguage,
) {
    // The same ExoPlayer survives recompositions until videoUrl normalizes to a different string.
    val exoPlayer = rememberCourseExoPlayer(
        videoUrl = videoUrl,
        startPositionMs = startPositionMs,
        onPlay = onPlay,
        onPause = onPause,
        onSeek = onSeek,
        onProgress = onProgress,
        onEnded = onEnded,
        onError = onError,
        language = language
    )

    // Runs on first composition and on each nonce change, and pauses only for positive values: 0
    // does nothing, while 1 then 2 pauses twice, even if playback was resumed in between.
    LaunchedEffect(playbackHoldNonce) {
        if (playbackHoldNonce > 0) {
            exoPlayer.pause()
        }
    }

    // Landscape and hidden bars apply only while fullscreen; leaving fullscreen disposes the
    // effect, which restores the earlier window state.
    VideoOrientationEffect(isFullscreen)

    // Flips between the two modes: Fit becomes Zoom and Zoom becomes Fit.
    val toggleResizeMode: () -> Unit = {
        onResizeModeChange(
            if (resizeMode == VideoResizeMode.Fit) VideoResizeMode.Zoom else VideoResizeMode.Fit
        )
    }

    // While fullscreen, system back leaves fullscreen instead of the screen; when disabled, back
    // behaves normally.
    BackHandler(enabled = isFullscreen) { onFullscreenChange(false) }

    Box(
        modifier = modifier.background(Color.Black)
    ) {
        CoursePlayerView(
            player = exoPlayer,
            resizeMode = resizeMode,
            isFullscreen = isFullscreen,
            modifier = Modifier.fillMaxSize(),
            onFullscreenChange = onFullscreenChange
        )
        // In fullscreen, safe-drawing insets are added before the 12dp padding, so the buttons
        // clear cutouts and swiped-in bars; otherwise the padding is a plain 8dp.
        VideoChromeControls(
            isFullscreen = isFullscreen,
            resizeMode = resizeMode,
            language = language,
            onToggleFullscreen = { onFullscreenChange(!isFullscreen) },
            onToggleResizeMode = toggleResizeMode,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .then(
                    if (isFullscreen) Modifier.windowInsetsPadding(WindowInsets.safeDrawing)
                    else Modifier
                )
                .padding(if (isFullscreen) 12.dp else 8.dp)
        )
    }
}

/**
 * Builds and prepares a player for the URL and reports its events through the callbacks. The
 * returned player is released when the URL changes or the composable leaves, so callers must not
 * hold it past that.
 */
@Composable
fun rememberCourseExoPlayer(
    videoUrl: String,
    startPositionMs: Long,
    onPlay: (positionSeconds: Int, durationSeconds: Int) -> Unit,
    onPause: (positionSeconds: Int) -> Unit,
    onSeek: (positionSeconds: Int) -> Unit,
    onProgress: (positionSeconds: Int) -> Unit,
    onEnded: (durationSeconds: Int) -> Unit,
    onError: (message: String) -> Unit = {},
    language: AppLanguage,
): ExoPlayer {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the raw URL, so trimming and scheme fixing rerun only when it changes.
    val normalizedUrl = remember(videoUrl) { normalizeVideoUrl(videoUrl) }
    // Captured once per normalized URL, so later changes to startPositionMs do not seek an
    // existing player; negative values start at 0.
    val initialStartMs = remember(normalizedUrl) { startPositionMs.coerceAtLeast(0L) }

    // The listeners below are created once per player, so they read these holders to reach the
    // newest lambdas and language.
    val latestOnPlay = rememberUpdatedState(onPlay)
    val latestOnPause = rememberUpdatedState(onPause)
    val latestOnSeek = rememberUpdatedState(onSeek)
    val latestOnProgress = rememberUpdatedState(onProgress)
    val latestOnEnded = rememberUpdatedState(onEnded)
    val latestOnError = rememberUpdatedState(onError)
    val latestLanguage = rememberUpdatedState(language)

    val exoPlayer = remember(normalizedUrl) {
        // Allows redirects between http and https, uses 15 s connect and read timeouts, and sends
        // a fixed user agent plus the default headers on every request.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(15_000)
            .setUserAgent(
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) " +
                    "Chrome/120.0.0.0 Mobile Safari/537.36"
            )
            .setDefaultRequestProperties(
                mapOf(
                    "Referer" to VIDEO_CDN_REFERER,
                    "Origin" to VIDEO_CDN_ORIGIN,
                    "Accept" to "*/*"
                )
            )

        // In milliseconds: buffer at least 15 s and at most 50 s, and need 2.5 s buffered to start
        // and 5 s to resume after a rebuffer.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 50_000, 2_500, 5_000)
            .build()

        ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(dataSourceFactory)
            )
            .setLoadControl(loadControl)
            .build()
            .apply {
                // Playback starts by itself once enough is buffered, beginning at initialStartMs.
                playWhenReady = true
                setMediaItem(
                    buildMediaItem(normalizedUrl),
                    initialStartMs
                )
                // Loading begins inside remember, before any view is attached.
                prepare()
            }
    }

    // A new URL yields a new player key, so the old player is released here, as is the last one
    // when the composable leaves.
    DisposableEffect(exoPlayer) {
        onDispose {
            exoPlayer.release()
        }
    }

    // Pauses in the background and restores the earlier intent on return.
    DisposableEffect(lifecycleOwner, exoPlayer) {
        // Starts true because adding the observer to a resumed lifecycle replays ON_RESUME at
        // once, and that must not cancel the initial autoplay.
        var wasPlayingBeforePause = true
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Storing playWhenReady here means a video the user had paused stays paused
                    // after returning to the foreground.
                    wasPlayingBeforePause = exoPlayer.playWhenReady
                    exoPlayer.playWhenReady = false
                }
                Lifecycle.Event.ON_RESUME -> {
                    exoPlayer.playWhenReady = wasPlayingBeforePause
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // The listener and the one-second ticker live exactly as long as this effect.
    LaunchedEffect(exoPlayer) {
        // Both the listener and the ticker can see STATE_ENDED, so this flag keeps onEnded to one
        // call per player.
        var hasNotifiedEnded = false
        // Duration is truncated to seconds, so 95_800 ms reports 95; an unknown duration, which is
        // not positive, reports 0.
        fun notifyEnded() {
            if (hasNotifiedEnded) return
            hasNotifiedEnded = true
            val durationSeconds = if (exoPlayer.duration > 0) {
                (exoPlayer.duration / 1000L).toInt()
            } else {
                0
            }
            latestOnEnded.value(durationSeconds)
        }

        // The ticker runs on the main thread, where this player was built and is used.
        val mainHandler = Handler(Looper.getMainLooper())
        val playerListener = object : Player.Listener {
            // A stop caused by reaching the end is not reported as a pause; the end arrives only
            // through onEnded. A stop while playback is still wanted (rebuffering) is no pause.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                val positionSeconds = (exoPlayer.currentPosition / 1000L).toInt()
                if (isPlaying) {
                    val durationSeconds = if (exoPlayer.duration > 0) {
                        (exoPlayer.duration / 1000L).toInt()
                    } else {
                        0
                    }
                    latestOnPlay.value(positionSeconds, durationSeconds)
                } else if (!exoPlayer.playWhenReady && exoPlayer.playbackState != Player.STATE_ENDED) {
                    latestOnPause.value(positionSeconds)
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    notifyEnded()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // A network failure gets its own text and a 403 (matched as text in the error or its
                // cause) the forbidden text; anything else a localized generic message.
                val isForbidden = (error.cause?.message ?: "").contains("403") ||
                    (error.message ?: "").contains("403")
                val fallback = if (isForbidden) L10nKey.videoForbidden else L10nKey.videoPlaybackFailed
                latestOnError.value(
                    error.userFacingNetworkMessage() ?: L10n.text(fallback, latestLanguage.value)
                )
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                // Automatic transitions and other discontinuities are ignored; only seeks are
                // reported.
                if (reason != Player.DISCONTINUITY_REASON_SEEK) return
                // Every seek is reported, even with a start at 30_000 ms; a user seek to
                // 45_200 ms reports 45.
                latestOnSeek.value((newPosition.positionMs / 1000L).toInt())
            }
        }

        exoPlayer.addListener(playerListener)
        // Reports progress only while actually playing, checks for the end as a fallback, then
        // reschedules itself every second until it is removed in finally.
        val progressRunnable = object : Runnable {
            override fun run() {
                if (exoPlayer.isPlaying) {
                    latestOnProgress.value((exoPlayer.currentPosition / 1000L).toInt())
                    // The final second counts as the end, e.g. a 60000 ms video ends at 59000.
                    val durationMs = exoPlayer.duration
                    if (durationMs > 0L && exoPlayer.currentPosition >= durationMs - 1000L) notifyEnded()
                }
                if (exoPlayer.playbackState == Player.STATE_ENDED) {
                    notifyEnded()
                }
                mainHandler.postDelayed(this, 1_000L)
            }
        }
        mainHandler.post(progressRunnable)

        try {
            // Suspends until the player key changes or composition ends; finally then stops the
            // ticker and detaches the listener.
            awaitCancellation()
        } finally {
            mainHandler.removeCallbacks(progressRunnable)
            exoPlayer.removeListener(playerListener)
        }
    }

    return exoPlayer
}

/**
 * The factory configures the PlayerView once. The update step reapplies resize mode, button state
 * and click listener on every recomposition, because the captured values may have changed.
 * onRelease detaches the player so the view does not keep a released one.
 */
@Composable
fun CoursePlayerView(
    player: ExoPlayer,
    resizeMode: VideoResizeMode,
    isFullscreen: Boolean,
    modifier: Modifier = Modifier,
    onFullscreenChange: ((Boolean) -> Unit)? = null
) {
    // Maps the two app modes onto PlayerView's aspect-ratio constants.
    val exoResizeMode = when (resizeMode) {
        VideoResizeMode.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        VideoResizeMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }
    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            PlayerView(viewContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Uses the built-in transport controls; the buffering spinner shows only while
                // playback is wanted.
                useController = true
                setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                setShutterBackgroundColor(android.graphics.Color.BLACK)
                // Keeps the screen awake while this view is shown.
                keepScreenOn = true
                setEnableComposeSurfaceSyncWorkaround(true)
                setPlayer(player)
                setResizeMode(exoResizeMode)
                // Keeps the built-in fullscreen button's icon in step with the caller's state.
                setFullscreenButtonState(isFullscreen)
                if (onFullscreenChange != null) {
                    setFullscreenButtonClickListener { requestFullscreen ->
                        onFullscreenChange(requestFullscreen)
                    }
                }
            }
        },
        update = { playerView ->
            if (playerView.player !== player) {
                // Rebinds the view when a new URL has produced a new player.
                playerView.player = player
            }
            playerView.setResizeMode(exoResizeMode)
            playerView.setFullscreenButtonState(isFullscreen)
            playerView.requestLayout()
            if (onFullscreenChange != null) {
                // Replaced on every update so the click calls the latest callback.
                playerView.setFullscreenButtonClickListener { requestFullscreen ->
                    onFullscreenChange(requestFullscreen)
                }
            } else {
                // Without a callback the listener is cleared, so stale callbacks stop firing.
                playerView.setFullscreenButtonClickListener(null)
            }
        },
        onRelease = { playerView ->
            playerView.setFullscreenButtonClickListener(null)
            playerView.player = null
        }
    )
}

/**
 * Two 40dp round buttons on a translucent black background. Each icon and label describe what a
 * tap will switch to: in Fit, the zoom icon with the zoomCrop text, and in fullscreen, the exit
 * icon.
 */
@Composable
private fun VideoChromeControls(
    isFullscreen: Boolean,
    resizeMode: VideoResizeMode,
    language: AppLanguage,
    onToggleFullscreen: () -> Unit,
    onToggleResizeMode: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        IconButton(
            onClick = onToggleResizeMode,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color.Black.copy(alpha = 0.45f),
                contentColor = Color.White
            )
        ) {
            Icon(
                imageVector = when (resizeMode) {
                    VideoResizeMode.Fit -> Icons.Filled.ZoomOutMap
                    VideoResizeMode.Zoom -> Icons.Filled.ZoomInMap
                },
                contentDescription = when (resizeMode) {
                    VideoResizeMode.Fit -> L10n.text(L10nKey.zoomCrop, language)
                    VideoResizeMode.Zoom -> L10n.text(L10nKey.fitFrame, language)
                },
                modifier = Modifier.size(20.dp)
            )
        }
        IconButton(
            onClick = onToggleFullscreen,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color.Black.copy(alpha = 0.45f),
                contentColor = Color.White
            )
        ) {
            Icon(
                imageVector = if (isFullscreen) {
                    Icons.Filled.FullscreenExit
                } else {
                    Icons.Filled.Fullscreen
                },
                contentDescription = if (isFullscreen) {
                    L10n.text(L10nKey.exitFullscreen, language)
                } else {
                    L10n.text(L10nKey.enterFullscreen, language)
                },
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

@Composable
private fun VideoOrientationEffect(enabled: Boolean) {
    val context = LocalContext.current
    val view = LocalView.current
    val activity = remember(context) { context.findActivity() }

    DisposableEffect(enabled, activity) {
        // With fullscreen off, or no activity reachable from the context, nothing is changed, so
        // disposal has nothing to undo.
        if (!enabled || activity == null) {
            onDispose { }
        } else {
            // The earlier orientation and keep-screen-on state are captured so disposal can
            // restore them.
            val originalOrientation = activity.requestedOrientation
            val window = activity.window
            val insetsController = WindowCompat.getInsetsController(window, view)
            // On exit the flag is cleared only if it was not already set, so a keep-screen-on set
            // before fullscreen survives.
            val originalKeepScreenOn =
                (window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0

            // Sensor landscape allows either landscape direction.
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            // Swiping shows the bars only briefly, and they hide again on their own.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            onDispose {
                activity.requestedOrientation = originalOrientation
                if (!originalKeepScreenOn) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                insetsController.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}

/**
 * Unwraps nested ContextWrappers until an Activity is found, returning null if the chain ends
 * without one.
 */
private fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

fun normalizeVideoUrl(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return trimmed
    return if (trimmed.startsWith("//")) "https:$trimmed" else trimmed
}

/**
 * Gives the player a container hint from the URL text, ignoring case, so "…/Master.M3U8?t=1"
 * becomes HLS. The HLS check runs first, so ".mp4/index.m3u8" is also HLS. With no match the MIME
 * type is left unset for the player to work out.
 */
private fun buildMediaItem(url: String): MediaItem {
    val uri = Uri.parse(url)
    return MediaItem.Builder()
        .setUri(uri)
        .apply {
            val lowerUrl = url.lowercase()
            if (lowerUrl.contains(".m3u8") || lowerUrl.contains("m3u8")) {
                setMimeType(MimeTypes.APPLICATION_M3U8)
            } else if (lowerUrl.contains(".mp4")) {
                setMimeType(MimeTypes.VIDEO_MP4)
            }
        }
        .build()
}
