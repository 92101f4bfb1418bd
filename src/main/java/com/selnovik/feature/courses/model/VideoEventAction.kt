/*
 * Enumerates the five video playback event kinds: play, pause, seek, heartbeat and end.
 */
package com.selnovik.feature.courses.model

enum class VideoEventAction {
    PLAY,
    PAUSE,
    SEEK,
    HEARTBEAT,
    END
}
