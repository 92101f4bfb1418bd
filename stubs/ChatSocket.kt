// Stands for: the server's chat socket - STOMP 1.2 frames over SockJS's WebSocket transport, at
// `<base>ws/{server}/{session}/websocket` on the stand-in server (stubs/ChatEndpoints.kt holds the chat state).
package com.selnovik.stubs

import com.squareup.moshi.Types
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/*
 * The socket, as ChatRealtime speaks it:
 *
 * URL: `ws://<host>:<port>/api/v1/ws/{server}/{session}/websocket` (SockJS's WebSocket transport;
 * {server} three digits, {session} any id); a GET without `Upgrade: websocket` answers 400.
 *
 * SockJS framing: on open the server sends `o`; each server frame travels as `a["<STOMP frame>"]`
 * (a JSON array of strings); before the server closes it sends `c[<code>,"<reason>"]`. The client
 * sends a JSON array of strings (`["<STOMP frame>", ...]`; a single JSON string is accepted too). No
 * `h` heart-beats are sent (OkHttp pings the socket itself).
 *
 * STOMP 1.2 (command line, `name:value` header lines, blank line, body, NUL; header values escaped
 * as `\\`, `\n`, `\r`, `\c` except in CONNECT/CONNECTED):
 * - CONNECT (or STOMP) with `accept-version` listing 1.2 and `Authorization: Bearer <access token>`
 *   (the upgrade request's Authorization header is the fallback) -> `CONNECTED` with `version:1.2`,
 *   `heart-beat:0,0`, `user-name:<username>`. A missing/unsupported version or an invalid, expired
 *   or revoked token -> `ERROR` (`message` header) and the socket is closed. Any other frame before
 *   CONNECT -> ERROR and close.
 * - SUBSCRIBE `id`, `destination`: `/topic/chat/{cid}`, `/topic/chat/{cid}/typing|pin|reaction|presence`
 *   (members of conversation {cid}) and `/topic/user/{uid}/notifications` (only the connected user's
 *   own uid). A destination the user may not read is ignored (no frames come for it). UNSUBSCRIBE `id`.
 * - SEND `/app/chat.typing` body `{conversationId, senderName, typing}` -> to the conversation's
 *   `/typing` subscribers but the sending connection: `{conversationId, senderRole:"USER", senderName
 *   (the sent name, else the username), typing}`.
 *   SEND `/app/chat.presence` body `{conversationId, senderName, online, reply}` -> the same body to
 *   `/presence` subscribers but the sender; it also counts as a presence beat (`chat/presence`).
 * - DISCONNECT: RECEIPT if asked, then the socket closes. Any frame with a `receipt` header gets
 *   `RECEIPT` with `receipt-id`.
 *
 * Server MESSAGE frames carry `subscription`, `message-id`, `destination`,
 * `content-type:application/json` and `content-length`; the bodies are, as the REST handlers change
 * a conversation (ChatEndpoints.kt):
 * - `/topic/chat/{cid}`: a ChatMessageDto - sent (chat/send), edited, or deleted (`isDeleted` true);
 * - `/topic/chat/{cid}/reaction`, `/topic/chat/{cid}/pin`: the ChatMessageDto after the change;
 * - `/topic/user/{uid}/notifications`: the ChatMessageDto of each new message in a conversation of
 *   {uid}, for every member but its sender.
 * Each DTO is rendered for the receiving user (`isRead`). A user removed from a group gets no more
 * of its frames.
 */

/** One socket connection; [userId] is set by a valid CONNECT. */
class StompClient(val socket: WebSocket, private val server: StubServer) {
    var userId: Long? = null
    /** Subscription id -> destination. */
    val subscriptions = linkedMapOf<String, String>()

    /** Sends one STOMP frame in a SockJS `a` frame. */
    fun send(frame: String) {
        socket.send("a" + server.json(listOf(frame)))
    }
}

private val CHAT_TOPIC = Regex("/topic/chat/(\\d+)(/(typing|pin|reaction|presence))?")
private val USER_TOPIC = Regex("/topic/user/(\\d+)/notifications")

internal fun StubServer.registerChatSocket() {
    get("$CHAT_SOCKET_PATH/{server}/{session}/websocket") {
        if (!header("Upgrade").equals("websocket", ignoreCase = true)) badRequest("Can \"Upgrade\" only to \"WebSocket\".")
        val token = header("Authorization")?.removePrefix("Bearer ")?.trim()
        MockResponse().withWebSocketUpgrade(ChatSocketListener(server, token))
    }
}

/**
 * Sends [body] (rendered per receiving user) to every connection subscribed to [destination] whose
 * user may read it, but [exclude]. Call it with the server's lock held (handlers are).
 */
fun StubServer.publishChat(destination: String, exclude: StompClient? = null, body: (viewerId: Long) -> Any) {
    chat.clients.toList().forEach { client ->
        val userId = client.userId ?: return@forEach
        if (client === exclude || !mayRead(destination, userId)) return@forEach
        client.subscriptions.filterValues { it == destination }.keys.forEach { id ->
            val payload = json(body(userId))
            client.send(
                stompFrame(
                    "MESSAGE",
                    listOf(
                        "subscription" to id,
                        "message-id" to (chat.nextFrameId++).toString(),
                        "destination" to destination,
                        "content-type" to "application/json",
                        "content-length" to payload.toByteArray().size.toString(),
                    ),
                    payload,
                ),
            )
        }
    }
}

/** A STOMP 1.2 frame: command, header lines (values escaped unless [escape] is false), blank line, body, NUL. */
fun stompFrame(command: String, headers: List<Pair<String, String>>, body: String = "", escape: Boolean = true): String =
    buildString {
        append(command).append('\n')
        headers.forEach { (name, value) ->
            append(if (escape) escapeHeader(name) else name).append(':').append(if (escape) escapeHeader(value) else value).append('\n')
        }
        append('\n').append(body).append('\u0000')
    }

private fun escapeHeader(text: String) =
    text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c")

private fun unescapeHeader(text: String): String = buildString {
    var i = 0
    while (i < text.length) {
        val c = text[i]
        if (c == '\\' && i + 1 < text.length) {
            append(when (text[i + 1]) { 'n' -> '\n'; 'r' -> '\r'; 'c' -> ':'; else -> text[i + 1] })
            i += 2
        } else {
            append(c)
            i++
        }
    }
}

private class InFrame(val command: String, val headers: Map<String, String>, val body: String)

/** Parses one STOMP frame (its NUL already cut off); leading EOLs (heart-beats) are skipped. */
private fun parseFrame(raw: String): InFrame? {
    val text = raw.trimStart('\r', '\n')
    if (text.isEmpty()) return null
    var pos = 0
    fun line(): String? {
        val end = text.indexOf('\n', pos)
        if (end < 0) return null
        return text.substring(pos, end).removeSuffix("\r").also { pos = end + 1 }
    }
    val command = line() ?: text.also { pos = text.length }
    val verbatim = command == "CONNECT" || command == "STOMP"
    val headers = linkedMapOf<String, String>()
    while (true) {
        val header = line() ?: break
        if (header.isEmpty()) break
        val colon = header.indexOf(':')
        if (colon <= 0) continue
        val name = header.substring(0, colon).let { if (verbatim) it else unescapeHeader(it) }
        val value = header.substring(colon + 1).let { if (verbatim) it else unescapeHeader(it) }
        headers.putIfAbsent(name, value) // STOMP 1.2: the first of repeated headers counts
    }
    return InFrame(command, headers, text.substring(pos.coerceAtMost(text.length)))
}

/** Whether [userId] may receive frames sent to [destination]. */
private fun StubServer.mayRead(destination: String, userId: Long): Boolean {
    CHAT_TOPIC.matchEntire(destination)?.let { match ->
        val conversation = chat.conversations.find { it.id == match.groupValues[1].toLong() } ?: return false
        return userId in conversation.members
    }
    return USER_TOPIC.matchEntire(destination)?.groupValues?.get(1)?.toLongOrNull() == userId
}

private class ChatSocketListener(private val server: StubServer, private val upgradeToken: String?) : WebSocketListener() {
    private var client: StompClient? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        synchronized(server) {
            client = StompClient(webSocket, server).also { server.chat.clients += it }
        }
        webSocket.send("o")
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        synchronized(server) {
            val client = client ?: return
            val frames = runCatching {
                when {
                    text.startsWith("[") -> server.moshi.adapter<List<String>>(
                        Types.newParameterizedType(List::class.java, String::class.java),
                    ).fromJson(text)
                    text.startsWith("\"") -> listOfNotNull(server.moshi.adapter(String::class.java).fromJson(text))
                    else -> null
                }
            }.getOrNull() ?: return
            frames.flatMap { it.split('\u0000') }.mapNotNull { parseFrame(it) }.forEach { server.receive(client, it, upgradeToken) }
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        drop()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = drop()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop()

    private fun drop() {
        synchronized(server) { client?.let { server.chat.clients -= it } }
    }
}

private fun StubServer.receive(client: StompClient, frame: InFrame, upgradeToken: String?) {
    val userId = client.userId
    if (frame.command == "CONNECT" || frame.command == "STOMP") {
        val versions = frame.headers["accept-version"]?.split(',')?.map { it.trim() }.orEmpty()
        if ("1.2" !in versions) return refuse(client, "Supported protocol versions are 1.2")
        val token = (frame.headers["Authorization"] ?: frame.headers["authorization"])?.removePrefix("Bearer ")?.trim() ?: upgradeToken
        val session = sessions.find { it.accessToken == token && !it.revoked && it.accessExpiresAt > System.currentTimeMillis() }
            ?: return refuse(client, "Unauthorized")
        client.userId = session.userId
        client.send(
            stompFrame(
                "CONNECTED",
                listOf("version" to "1.2", "heart-beat" to "0,0", "user-name" to (userById(session.userId)?.username ?: "")),
                escape = false,
            ),
        )
        return
    }
    if (userId == null) return refuse(client, "Not connected")
    when (frame.command) {
        "SUBSCRIBE" -> {
            val id = frame.headers["id"] ?: return refuse(client, "SUBSCRIBE needs an id header")
            val destination = frame.headers["destination"] ?: return refuse(client, "SUBSCRIBE needs a destination header")
            if (mayRead(destination, userId)) client.subscriptions[id] = destination
        }
        "UNSUBSCRIBE" -> client.subscriptions.remove(frame.headers["id"] ?: return refuse(client, "UNSUBSCRIBE needs an id header"))
        "SEND" -> appSend(client, userId, frame)
        "DISCONNECT" -> {
            receipt(client, frame)
            client.socket.close(1000, "Normal closure")
            return
        }
        else -> return refuse(client, "Unknown command ${frame.command}")
    }
    receipt(client, frame)
}

private fun receipt(client: StompClient, frame: InFrame) {
    frame.headers["receipt"]?.let { client.send(stompFrame("RECEIPT", listOf("receipt-id" to it))) }
}

/** Sends ERROR and closes the connection. */
private fun refuse(client: StompClient, message: String) {
    client.send(stompFrame("ERROR", listOf("message" to message, "content-type" to "text/plain"), message))
    client.socket.send("c[1002,\"${message.replace("\"", "'")}\"]")
    client.socket.close(1000, null)
}

/** SEND to `/app/chat.typing` or `/app/chat.presence` in a conversation of the user; others are ignored. */
private fun StubServer.appSend(client: StompClient, userId: Long, frame: InFrame) {
    val destination = frame.headers["destination"]
    if (destination != "/app/chat.typing" && destination != "/app/chat.presence") return
    val body = runCatching { moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).fromJson(frame.body) }
        .getOrNull() ?: return
    val conversation = chat.conversations.find { it.id == (body["conversationId"] as? Number)?.toLong() } ?: return
    if (userId !in conversation.members) return
    val name = (body["senderName"] as? String)?.trim()?.takeIf { it.isNotEmpty() } ?: userById(userId)?.username
    if (destination == "/app/chat.typing") {
        val event = mapOf("conversationId" to conversation.id, "senderRole" to "USER", "senderName" to name, "typing" to (body["typing"] == true))
        publishChat("/topic/chat/${conversation.id}/typing", exclude = client) { event }
    } else {
        val online = body["online"] == true
        beat(conversation, userId, online)
        val event = mapOf("conversationId" to conversation.id, "senderName" to name, "online" to online, "reply" to (body["reply"] == true))
        publishChat("/topic/chat/${conversation.id}/presence", exclude = client) { event }
    }
}
