package com.selnovik.feature.messages.data

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.selnovik.core.network.model.ChatMessageDto
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays a chime for incoming messages.
 *
 * Nothing plays for deleted messages, admin or system messages, the user's own
 * messages, messages in the open conversation, or muted conversations.
 *
 * Also silent when:
 *  - the phone is on silent or vibrate (not [AudioManager.RINGER_MODE_NORMAL]);
 *  - the notification stream is at zero;
 *  - sound is switched off from settings.
 */
@Singleton
class ChatChime @Inject constructor(
    @param:ApplicationContext context: Context,
    private val preferences: ChatPreferences,
) {
    private val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /**
     * SupervisorJob keeps one failed chime from cancelling the scope. Dispatchers.Default keeps
     * synthesis and the wait off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Only one chime at a time; a chime requested while one plays is dropped. */
    private val playing = AtomicBoolean(false)

    /** Ids of recently chimed messages, so a message delivered twice chimes once. */
    private val recentIds = ArrayDeque<Long>()

    /** The cue is synthesised on first play. */
    private val pcm: ByteArray by lazy { synthesise(SAMPLE_RATE) }

    /**
     * `true` when the message is not deleted, not from an admin, the system or
     * the user, not in the open conversation, and has not been chimed yet.
     */
    fun accept(message: ChatMessageDto, openConversationId: Long, myUsername: String?): Boolean {
        if (message.isDeleted == true) return false
        if (message.senderRole.equals("ADMIN", ignoreCase = true)) return false
        if (message.senderRole.equals("SYSTEM", ignoreCase = true)) return false
        // An openConversationId of 0 or below means no conversation is open, so nothing is
        // filtered here.
        if (openConversationId > 0 && message.conversationId == openConversationId) return false
        val sender = message.senderName
        // A null or blank username skips the own-message check.
        if (!myUsername.isNullOrBlank() && sender == myUsername) return false
        // claim runs last, so messages rejected above are never recorded as chimed.
        return claim(message.id)
    }

    /** Conversation-scoped gates: mute, toggle, and the phone's ringer and
     * notification volume. [mentionAll] bypasses the per-conversation mute. */
    fun play(conversationId: Long, mentionAll: Boolean = false) {
        // Ids of 0 or below skip the mute lookup.
        if (!mentionAll && conversationId > 0 && preferences.isMuted(conversationId)) return
        if (!preferences.soundEnabled.value) return
        val manager = audio ?: return
        if (manager.ringerMode != AudioManager.RINGER_MODE_NORMAL) return
        if (manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) <= 0) return
        // The flag is taken only after every gate passes, so an early return never leaves it set.
        // The finally block clears it.
        if (!playing.compareAndSet(false, true)) return

        scope.launch {
            var track: AudioTrack? = null
            try {
                // The first play synthesises the cue here, on the background thread.
                val data = pcm
                track = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build(),
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                    )
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(data.size)
                    .build()
                // A negative result is an error. return@launch still runs finally, which releases
                // the track and clears the flag.
                if (track.write(data, 0, data.size) < 0) return@launch
                track.play()
                // Playback ends by itself; a few frames of slack, no polling.
                delay((data.size.toLong() * 1000 / (SAMPLE_RATE * 2)) + 40)
                // The delay is about 680 ms of audio plus 40 ms: bytes ÷ (44,100 × 2) seconds.
                track.stop()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so scope cancellation still propagates.
                throw e
            } catch (e: Exception) {
                // A failed chime is not worth surfacing.
            } finally {
                // A throwing release must not skip clearing the flag.
                runCatching { track?.release() }
                playing.set(false)
            }
        }
    }

    /** Marks [id] as chimed; false when it already was. */
    private fun claim(id: Long): Boolean {
        // Ids of 0 or below are never deduplicated.
        if (id <= 0) return true
        // ArrayDeque is not thread-safe, and the lock makes the check and the add one step.
        synchronized(recentIds) {
            if (id in recentIds) return false
            recentIds.addLast(id)
            // Only the last 64 ids are kept, so an older id can chime again.
            while (recentIds.size > RECENT_LIMIT) recentIds.removeFirst()
            return true
        }
    }

    /** Two triangle tones, the second entering at 0.13 s, mixed into 16-bit
     * little-endian mono PCM. */
    private fun synthesise(rate: Int): ByteArray {
        val duration = 0.68
        // 0.68 s is the second tone's 0.13 s start plus its 0.55 s length. At 44,100 Hz that is
        // about 29,988 samples.
        val n = (rate * duration).toInt()
        val mix = DoubleArray(n)
        addTone(mix, rate, 1174.66, start = 0.0, amp = 0.35)
        addTone(mix, rate, 880.0, start = 0.13, amp = 0.30)
        val out = ByteArray(n * 2)
        for (i in mix.indices) {
            // The peak amplitudes sum to 0.65, and the clamp guards the conversion anyway.
            val v = mix[i].coerceIn(-1.0, 1.0)
            val s = (v * Short.MAX_VALUE).toInt().toShort()
            // Low byte first, as 16-bit PCM expects on little-endian devices.
            out[i * 2] = (s.toInt() and 0xFF).toByte()
            out[i * 2 + 1] = ((s.toInt() shr 8) and 0xFF).toByte()
        }
        return out
    }

    /** Adds a 0.55 s triangle tone at [freq], starting at [start] seconds. */
    private fun addTone(mix: DoubleArray, rate: Int, freq: Double, start: Double, amp: Double) {
        val begin = (start * rate).toInt().coerceIn(0, mix.size)
        val end = ((start + 0.55) * rate).toInt().coerceIn(begin, mix.size)
        for (i in begin until end) {
            val t = (i - begin).toDouble() / rate
            // Phase uses the absolute index, not the offset from begin.
            val phase = i * freq / rate
            val frac = phase - Math.floor(phase)
            // Rises from -1 at frac 0 to +1 at 0.5, then falls back.
            val tri = if (frac < 0.5) (4.0 * frac - 1.0) else (3.0 - 4.0 * frac)
            mix[i] += envelope(t, amp) * tri
        }
    }

    /** A 4 ms linear rise, then exponential decay down to 0.001; zero outside 0.55 s. */
    private fun envelope(t: Double, amp: Double): Double {
        if (t < 0.0 || t >= 0.55) return 0.0
        if (t < 0.004) return amp * (t / 0.004)
        if (t >= 0.50) return 0.001
        // u runs 0→1, so the value falls from amp to 0.001. With amp 0.35, halfway gives about
        // 0.0187.
        val u = (t - 0.004) / 0.496
        return amp * Math.pow(0.001 / amp, u)
    }

    private companion object {
        const val SAMPLE_RATE = 44_100
        const val RECENT_LIMIT = 64
    }
}
