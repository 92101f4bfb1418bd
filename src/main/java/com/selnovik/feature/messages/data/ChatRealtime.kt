/*
 * Keeps one shared STOMP session, carried in SockJS frames over a raw WebSocket, for every flow
 * returned by open, and fans decoded events out to all registered watchers. open registers a
 * watcher and calls ensureConnection under the gate mutex, which reuses or replaces the connection
 * loop; closing a flow calls reconcileWatchers, which tears the link down when no watcher is left
 * or moves the conversation subscription. runConnection repeats connectOnce with a fixed delay,
 * and a generation counter stops superseded loops. Incoming text passes through handleSockJs,
 * handleStomp and dispatchMessage before reaching emitAll.
 */
package com.selnovik.feature.messages.data

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.selnovik.core.network.model.ChatMessageDto
import java.time.Instant
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Shared STOMP-over-SockJS link over a plain WebSocket transport.
 * Subscriptions follow [open] watchers.
 */
@Singleton
class ChatRealtime @Inject constructor(
    moshi: Moshi,
    private val baseUrl: String,
) {
    private val messageAdapter = moshi.adapter(ChatMessageDto::class.java)
    private val typingAdapter = moshi.adapter(ChatTypingPayload::class.java)
    private val presenceAdapter = moshi.adapter(ChatPresencePayload::class.java)
    /**
     * SockJS carries STOMP frames as a JSON array of strings, so this adapter both unwraps
     * incoming "a[...]" frames and wraps outgoing ones.
     */
    private val framesAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
    )

    /**
     * A read timeout of 0 disables the read timeout so a quiet, long-lived socket is not dropped;
     * liveness comes from 20-second WebSocket pings, since connectFrame turns STOMP heart-beats
     * off.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(20, TimeUnit.SECONDS)
        .build()

    /**
     * Set only when STOMP CONNECTED arrives; socket callbacks compare-and-set against their own
     * socket so a late close from an old socket cannot clear a newer one.
     */
    private val activeSocket = AtomicReference<WebSocket?>(null)
    private val stompReady = AtomicBoolean(false)
    private val gate = Mutex()
    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guarded by watchersLock; insertion order matters because reconcileWatchers picks the newest
     * watcher with a positive conversation id.
     */
    private val watchers = mutableListOf<Watcher>()
    private val watchersLock = Any()
    /**
     * Guards subscribedConversationId and notifySubscribed, which are read and reset from both
     * coroutines and OkHttp callback threads.
     */
    private val subscribeLock = Any()

    /**
     * 0 means no conversation topics are subscribed in the current STOMP session.
     */
    private var subscribedConversationId: Long = 0L
    private var notifySubscribed = false
    /**
     * Volatile because handleStomp reads it on an OkHttp thread when CONNECTED arrives.
     */
    @Volatile private var watchedConversationId: Long = 0L

    private var connectionJob: Job? = null
    private var boundToken: String? = null
    private var boundUserId: Long = 0L
    /**
     * Incremented on every rebind or teardown; a runConnection loop stops once its captured value
     * no longer matches.
     */
    private var connectionGeneration = 0

    /** Entering chat: watch this (user, conversation). Rebind only when the account changes or the link is gone. */
    internal fun open(
        conversationId: Long,
        accessToken: String,
        userId: Long,
    ): Flow<ChatSocketEvent> = callbackFlow {
        // trySend does not suspend, so emitting from socket threads never blocks on a slow
        // collector.
        val watcher = Watcher(conversationId) { trySend(it) }
        synchronized(watchersLock) { watchers.add(watcher) }

        // Launched on the shared scope, not the flow's own scope, so the connection is owned by
        // this singleton rather than by one collector.
        scope.launch { ensureConnection(accessToken, userId, conversationId, watcher) }

        // The watcher is removed before reconciling so reconcileWatchers sees the updated list.
        awaitClose {
            synchronized(watchersLock) { watchers.remove(watcher) }
            scope.launch { reconcileWatchers() }
        }
    }

    /** Sends a typing indicator for the conversation, including [senderName]. */
    fun sendTyping(conversationId: Long, typing: Boolean, senderName: String) {
        // Nothing is queued: until STOMP is connected the indicator is simply dropped.
        if (!stompReady.get()) return
        val socket = activeSocket.get() ?: return
        // Blank names become null; others are trimmed and capped at 80 characters, so "  Ann  " is
        // sent as "Ann".
        val name = senderName.trim().takeIf { it.isNotBlank() }?.take(80)
        val payload = typingAdapter.toJson(
            ChatTypingPayload(
                conversationId = conversationId,
                senderName = name,
                typing = typing,
            ),
        )
        // runCatching discards any exception from send, so a failed indicator never reaches the
        // caller.
        runCatching {
            socket.send(
                wrap(
                    stompFrame(
                        command = "SEND",
                        headers = listOf(
                            "destination" to "/app/chat.typing",
                            "content-type" to "application/json",
                        ),
                        body = payload,
                    ),
                ),
            )
        }
    }

    /** Sends this client's presence for the conversation. */
    fun sendPresence(
        conversationId: Long,
        online: Boolean,
        senderName: String,
        reply: Boolean = false,
    ) {
        if (!stompReady.get()) return
        val socket = activeSocket.get() ?: return
        // Same name rule as sendTyping: trimmed, blank becomes null, at most 80 characters.
        val name = senderName.trim().takeIf { it.isNotBlank() }?.take(80)
        val payload = presenceAdapter.toJson(
            ChatPresencePayload(
                conversationId = conversationId,
                senderName = name,
                online = online,
                reply = reply,
            ),
        )
        runCatching {
            socket.send(
                wrap(
                    stompFrame(
                        command = "SEND",
                        headers = listOf(
                            "destination" to "/app/chat.presence",
                            "content-type" to "application/json",
                        ),
                        body = payload,
                    ),
                ),
            )
        }
    }

    private suspend fun ensureConnection(
        accessToken: String,
        userId: Long,
        conversationId: Long,
        watcher: Watcher,
    ) {
        gate.withLock {
            // The flow may have closed while this coroutine waited for the gate; then nothing is
            // started on its behalf.
            val stillOpen = synchronized(watchersLock) { watcher in watchers }
            if (!stillOpen) return

            // A conversationId of 0 or below leaves the previously watched conversation in place.
            if (conversationId > 0L) watchedConversationId = conversationId
            val job = connectionJob
            // Reuse requires a live loop and the same token and user; any token change forces a
            // full reconnect.
            val sameSession = job?.isActive == true &&
                boundToken == accessToken &&
                boundUserId == userId

            // Already connected: only this watcher is told Online, and the subscription moves to
            // its conversation if that differs from the current one.
            if (sameSession && stompReady.get()) {
                watcher.emit(ChatSocketEvent.Connection(ChatLinkStatus.Online))
                subscribeConversation(watchedConversationId)
                return
            }
            // A loop is running but STOMP is not ready yet; this watcher gets Connecting now and
            // Online later from the broadcast in handleStomp.
            if (sameSession) {
                watcher.emit(ChatSocketEvent.Connection(ChatLinkStatus.Connecting))
                return
            }

            // Bumping the generation before cancelling makes the old loop's finally skip
            // closeSocket, so it cannot close the socket of the loop started below.
            connectionGeneration++
            val generation = connectionGeneration
            job?.cancel()
            closeSocket()
            boundToken = accessToken
            boundUserId = userId
            connectionJob = scope.launch {
                runConnection(accessToken, userId, generation)
            }
        }
    }

    private suspend fun reconcileWatchers() {
        gate.withLock {
            val watcherList = synchronized(watchersLock) { watchers.toList() }
            // Last watcher gone: the loop is stopped and boundToken cleared, so the next open
            // always starts a fresh connection.
            if (watcherList.isEmpty()) {
                connectionGeneration++
                connectionJob?.cancel()
                connectionJob = null
                boundToken = null
                closeSocket()
                watchedConversationId = 0L
                return
            }
            // The newest watcher with a positive id wins: ids [5, 0, 9] give 9, [5, 0] give 5, and
            // all zeros give 0, which unsubscribes.
            watchedConversationId = watcherList.asReversed().firstNotNullOfOrNull { w ->
                w.conversationId.takeIf { it > 0L }
            } ?: 0L
            // When STOMP is not ready, the CONNECTED handler subscribes later using
            // watchedConversationId.
            if (stompReady.get()) {
                if (watchedConversationId > 0L) {
                    subscribeConversation(watchedConversationId)
                } else {
                    unsubscribeConversation()
                }
            }
        }
    }

    private suspend fun runConnection(accessToken: String, userId: Long, generation: Int) {
        try {
            // Each pass reports Connecting, runs one socket until it closes or fails, reports
            // Offline, then waits RECONNECT_DELAY_MS before retrying.
            while (currentCoroutineContext().isActive && generation == connectionGeneration) {
                emitAll(ChatSocketEvent.Connection(ChatLinkStatus.Connecting))
                connectOnce(accessToken, userId)
                // Checked after the socket ends so a cancelled or superseded loop does not report
                // Offline to watchers.
                if (!currentCoroutineContext().isActive || generation != connectionGeneration) break
                emitAll(ChatSocketEvent.Connection(ChatLinkStatus.Offline))
                delay(RECONNECT_DELAY_MS)
            }
        } finally {
            // Only the current generation closes the socket; a superseded loop must leave its
            // replacement's socket alone.
            if (generation == connectionGeneration) closeSocket()
        }
    }

    private fun emitAll(event: ChatSocketEvent) {
        // Copied under the lock so callbacks run without holding it and watchers can be added or
        // removed meanwhile.
        val snapshot = synchronized(watchersLock) { watchers.toList() }
        snapshot.forEach { it.emit(event) }
    }

    /**
     * Readiness and subscription bookkeeping are reset before the socket is cancelled (not closed
     * gracefully).
     */
    private fun closeSocket() {
        stompReady.set(false)
        synchronized(subscribeLock) {
            subscribedConversationId = 0L
            notifySubscribed = false
        }
        activeSocket.getAndSet(null)?.cancel()
    }

    private fun subscribeConversation(conversationId: Long) {
        val socket = activeSocket.get() ?: return
        // Non-positive ids are ignored, so a watcher without a conversation never triggers a
        // SUBSCRIBE.
        if (!stompReady.get() || conversationId <= 0L) return
        synchronized(subscribeLock) {
            // Repeating the current conversation is a no-op; switching first unsubscribes all five
            // fixed ids, so each id maps to one destination at a time.
            if (subscribedConversationId == conversationId) return
            if (subscribedConversationId > 0L) sendUnsubscribes(socket)
            subscribedConversationId = conversationId
            socket.send(
                wrap(subscribeFrame("sub-msg", "/topic/chat/$conversationId")),
            )
            socket.send(
                wrap(subscribeFrame("sub-typing", "/topic/chat/$conversationId/typing")),
            )
            socket.send(
                wrap(subscribeFrame("sub-pin", "/topic/chat/$conversationId/pin")),
            )
            socket.send(
                wrap(subscribeFrame("sub-reaction", "/topic/chat/$conversationId/reaction")),
            )
            socket.send(
                wrap(subscribeFrame("sub-presence", "/topic/chat/$conversationId/presence")),
            )
        }
    }

    private fun unsubscribeConversation() {
        val socket = activeSocket.get() ?: return
        synchronized(subscribeLock) {
            if (subscribedConversationId <= 0L) return
            sendUnsubscribes(socket)
            subscribedConversationId = 0L
        }
    }

    private fun sendUnsubscribes(socket: WebSocket) {
        // These five ids match subscribeConversation; sub-notify is not among them and stays
        // subscribed for the whole session.
        listOf("sub-msg", "sub-typing", "sub-pin", "sub-reaction", "sub-presence").forEach { id ->
            socket.send(wrap(stompFrame("UNSUBSCRIBE", listOf("id" to id))))
        }
    }

    private fun subscribeNotifications(socket: WebSocket, userId: Long) {
        if (userId <= 0L) return
        synchronized(subscribeLock) {
            // At most one notification subscription per STOMP session; the flag is reset whenever
            // a socket closes or a new one starts.
            if (notifySubscribed) return
            notifySubscribed = true
            socket.send(
                wrap(subscribeFrame("sub-notify", "/topic/user/$userId/notifications")),
            )
        }
    }

    /**
     * Suspends for one socket's lifetime, resuming only when it closes or fails; cancelling the
     * coroutine cancels the socket.
     */
    private suspend fun connectOnce(accessToken: String, userId: Long) =
        suspendCancellableCoroutine<Unit> { continuation ->
            stompReady.set(false)
            synchronized(subscribeLock) {
                subscribedConversationId = 0L
                notifySubscribed = false
            }
            val request = Request.Builder()
                .url(sockJsWebSocketUrl())
                .header("Authorization", "Bearer $accessToken")
                .build()
            // Both onClosed and onFailure can fire for one socket; this flag lets only the first
            // resume the continuation.
            val resumed = AtomicBoolean(false)

            // activeSocket is not set here; the socket counts as active only after STOMP
            // CONNECTED.
            val socket = client.newWebSocket(
                request,
                object : WebSocketListener() {
                    override fun onMessage(webSocket: WebSocket, text: String) =
                        handleSockJs(webSocket, text, accessToken, userId)

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        // Echoing the close completes the handshake so onClosed follows and
                        // resumes the continuation.
                        webSocket.close(code, null)
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        // State is cleared only if this socket is still the active one; a socket
                        // that closed before CONNECTED never became active.
                        if (activeSocket.compareAndSet(webSocket, null)) {
                            stompReady.set(false)
                            synchronized(subscribeLock) {
                                subscribedConversationId = 0L
                                notifySubscribed = false
                            }
                        }
                        finish(resumed, continuation)
                    }

                    override fun onFailure(
                        webSocket: WebSocket,
                        t: Throwable,
                        response: Response?,
                    ) {
                        // Logs only the throwable message, without the response.
                        Log.w(TAG, "Chat socket closed: ${t.message}")
                        if (activeSocket.compareAndSet(webSocket, null)) {
                            stompReady.set(false)
                            synchronized(subscribeLock) {
                                subscribedConversationId = 0L
                                notifySubscribed = false
                            }
                        }
                        finish(resumed, continuation)
                    }
                },
            )

            // If the loop is cancelled mid-connection, the socket is cancelled too, and readiness
            // cleared only when this socket was active.
            continuation.invokeOnCancellation {
                if (activeSocket.compareAndSet(socket, null)) stompReady.set(false)
                socket.cancel()
            }
        }

    private fun finish(resumed: AtomicBoolean, continuation: CancellableContinuation<Unit>) {
        // The isActive check skips a continuation that was already cancelled.
        if (resumed.compareAndSet(false, true) && continuation.isActive) {
            continuation.resume(Unit)
        }
    }

    private fun handleSockJs(webSocket: WebSocket, text: String, accessToken: String, userId: Long) {
        // SockJS frames: "o" opens the session and triggers the STOMP CONNECT, "h" is a heartbeat,
        // "a" prefixes a JSON array of frames, "c" announces a close.
        when {
            text == "o" -> webSocket.send(wrap(connectFrame(accessToken)))
            text == "h" || text.isEmpty() -> Unit
            text.startsWith("a") -> {
                // For a["MESSAGE..."], substring(1) drops the "a" and leaves the JSON array; a
                // parse failure drops the whole frame.
                val payloads = runCatching { framesAdapter.fromJson(text.substring(1)) }.getOrNull()
                if (payloads == null) {
                    Log.w(TAG, "Dropped SockJS frame ${text.take(180)}")
                    return
                }
                payloads.forEach { handleStomp(webSocket, it, userId) }
            }
            // A server close frame is answered with a normal 1000 close, which leads to onClosed
            // and a reconnect after the delay.
            text.startsWith("c") -> webSocket.close(1000, null)
        }
    }

    private fun handleStomp(webSocket: WebSocket, payload: String, userId: Long) {
        // A payload that cannot be parsed as a STOMP frame is ignored.
        val frame = parseStompFrame(payload) ?: return
        when (frame.command) {
            "CONNECTED" -> {
                // CONNECTED is the only point where the socket becomes active and ready;
                // subscriptions then follow, and Online is broadcast to every watcher.
                activeSocket.set(webSocket)
                stompReady.set(true)
                subscribeConversation(watchedConversationId)
                subscribeNotifications(webSocket, userId)
                emitAll(ChatSocketEvent.Connection(ChatLinkStatus.Online))
            }
            "ERROR" -> {
                Log.w(TAG, "STOMP error ${frame.body.take(180)}")
                // Closing ends connectOnce through onClosed, so the loop retries after the delay.
                webSocket.close(1000, null)
            }
            "MESSAGE" -> dispatchMessage(frame)
        }
    }

    private fun dispatchMessage(frame: StompFrame) {
        val destination = frame.headers["destination"].orEmpty()
        // Routing is by destination suffix: typing and presence are checked first, and anything
        // else, including the pin and reaction topics, is decoded as ChatMessageDto.
        if (destination.endsWith("/typing")) {
            val event = runCatching { typingAdapter.fromJson(frame.body) }.getOrNull() ?: return
            // Typing events with no sender role are dropped.
            val role = event.senderRole?.takeIf { it.isNotBlank() } ?: return
            emitAll(
                ChatSocketEvent.Typing(
                    senderRole = role,
                    typing = event.typing,
                    senderName = event.senderName?.trim()?.takeIf { it.isNotBlank() },
                ),
            )
            return
        }

        if (destination.endsWith("/presence")) {
            val event = runCatching { presenceAdapter.fromJson(frame.body) }.getOrNull() ?: return
            emitAll(
                ChatSocketEvent.Presence(
                    online = event.online,
                    senderName = event.senderName?.trim()?.takeIf { it.isNotBlank() },
                    reply = event.reply,
                ),
            )
            return
        }

        // Numeric timestamps are rewritten before decoding, so the DTO receives ISO-8601 strings
        // for createdAt and editedAt.
        val body = coerceChatJson(frame.body)
        val message = runCatching { messageAdapter.fromJson(body) }.getOrNull()
        if (message == null) {
            Log.w(TAG, "Dropped chat frame ${destination.take(80)} ${body.take(180)}")
            return
        }

        when {
            destination.endsWith("/notifications") -> emitAll(ChatSocketEvent.Notice(message))
            else -> emitAll(ChatSocketEvent.Message(message))
        }
    }

    /** Rewrites numeric epoch timestamps in matching fields to ISO-8601 strings. */
    private fun coerceChatJson(body: String): String {
        // Removes surrounding whitespace and NUL, the character that ends a STOMP frame.
        val trimmed = body.trim(' ', '\n', '\r', '\t', '\u0000')
        return INSTANT_FIELD.replace(trimmed) { match ->
            val field = match.groupValues[1]
            val raw = match.groupValues[2].toDoubleOrNull()
            val iso = raw?.let { value ->
                val seconds = if (abs(value) > 1e12) value / 1000.0 else value
                val whole = seconds.toLong()
                val nanos = ((seconds - whole) * 1_000_000_000).toLong()
                Instant.ofEpochSecond(whole, nanos).toString()
            }
            // If the number fails to parse, the matched text is kept unchanged.
            if (iso == null) match.value else "\"$field\":\"$iso\""
        }
    }

    /**
     * Wraps one STOMP frame as a one-element JSON string array with JSON escaping, the form SockJS
     * expects from a client.
     */
    private fun wrap(frame: String): String = framesAdapter.toJson(listOf(frame))

    /**
     * heart-beat "0,0" disables STOMP heart-beats; the token is sent here and again as a header on
     * the WebSocket upgrade request.
     */
    private fun connectFrame(accessToken: String): String = stompFrame(
        command = "CONNECT",
        headers = listOf(
            "accept-version" to "1.2",
            "heart-beat" to "0,0",
            "Authorization" to "Bearer $accessToken",
        ),
    )

    private fun subscribeFrame(id: String, destination: String): String = stompFrame(
        command = "SUBSCRIBE",
        headers = listOf("id" to id, "destination" to destination, "ack" to "auto"),
    )

    /**
     * Builds the SockJS raw-transport path /ws/{three-digit server}/{32-hex session}/websocket;
     * https maps to wss, http to ws, and a base without a scheme gets wss.
     */
    private fun sockJsWebSocketUrl(): String {
        val root = baseUrl.trim().trimEnd('/')
        val wsRoot = when {
            root.startsWith("https://") -> "wss://" + root.removePrefix("https://")
            root.startsWith("http://") -> "ws://" + root.removePrefix("http://")
            else -> "wss://" + root
        }
        val server = Random.nextInt(0, 1000).toString().padStart(3, '0')
        val session = UUID.randomUUID().toString().replace("-", "")
        return wsRoot + "/ws/" + server + "/" + session + "/websocket"
    }

    /**
     * Data-class equality includes the emit lambda, and each open creates its own lambda, so
     * removing one watcher never removes another with the same conversation.
     */
    private data class Watcher(
        val conversationId: Long,
        val emit: (ChatSocketEvent) -> Unit,
    )

    companion object {
        /**
         * Matches createdAt or editedAt followed by a bare JSON number, capturing the field name
         * and the number; quoted values are left alone.
         */
        private val INSTANT_FIELD = Regex("\"(createdAt|editedAt)\"\\s*:\\s*(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)")
        private const val TAG = "ChatRealtime"
        /**
         * Fixed retry delay with no backoff between reconnect attempts.
         */
        private const val RECONNECT_DELAY_MS = 5_000L
    }
}
