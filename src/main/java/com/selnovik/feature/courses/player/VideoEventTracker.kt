/*
 * Rate-limits video playback events per lecture and action, then posts the events that pass
 * through LearningRepository on the shared application scope. sendEvent checks and updates
 * lastSentAt before launching the post, and resetLecture clears those timestamps for one lecture.
 */
package com.selnovik.feature.courses.player

import com.selnovik.core.common.AppResult
import com.selnovik.feature.courses.data.LearningRepository
import com.selnovik.feature.courses.model.VideoEventAction
import com.selnovik.feature.courses.model.VideoEventOutcome
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Throttled video tracking. */
@Singleton
class VideoEventTracker @Inject constructor(
    private val learningRepository: LearningRepository,
    private val applicationScope: CoroutineScope,
) {
    /**
     * Holds the epoch milliseconds of the last accepted event for each key. resetLecture is the
     * only place that removes entries.
     */
    private val lastSentAt = mutableMapOf<String, Long>()

    fun sendEvent(
        sessionId: String,
        lectureId: Long,
        action: VideoEventAction,
        watchDuration: Int? = null,
        position: Int? = null,
        onResult: ((AppResult<VideoEventOutcome>) -> Unit)? = null,
    ) {
        // sessionId is not part of the key, so the limit applies across sessions for the same
        // lecture.
        val key = "$lectureId-${action.name}"
        val now = System.currentTimeMillis()
        val minInterval = when (action) {
            VideoEventAction.PLAY -> 3_000L
            VideoEventAction.PAUSE -> 800L
            VideoEventAction.SEEK -> 2_000L
            VideoEventAction.HEARTBEAT -> 8_000L
            VideoEventAction.END -> 5_000L
        }
        // A missing key counts as time 0, so the first event for a key passes. For example, a
        // PAUSE accepted at 1000 ms followed by one at 1500 ms gives 500 < 800, so the second is
        // dropped; a PAUSE at 1800 ms gives 800, which is not below 800, so it is sent.
        if (now - (lastSentAt[key] ?: 0L) < minInterval) return
        // The time is recorded before the request runs, so a failed post still holds back the next
        // event of that kind.
        lastSentAt[key] = now
        applicationScope.launch {
            val result = learningRepository.postVideoEvent(
                sessionId = sessionId,
                lectureId = lectureId,
                action = action,
                watchDuration = watchDuration,
                position = position,
            )
            onResult?.invoke(result)
        }
    }

    fun resetLecture(lectureId: Long) {
        VideoEventAction.entries.forEach { lastSentAt.remove("$lectureId-${it.name}") }
    }
}
