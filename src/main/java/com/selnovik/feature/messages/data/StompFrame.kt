package com.selnovik.feature.messages.data

/**
 * Headers are a map, so a repeated header name keeps one value.
 */
internal data class StompFrame(
    val command: String,
    val headers: Map<String, String>,
    val body: String,
)

/**
 * Builds one STOMP 1.2 frame: the command line, `name:value` header lines, a blank line, the body
 * and the NUL terminator. Header names and values are escaped as STOMP 1.2 asks, except in CONNECT
 * frames, where the specification leaves them raw.
 */
internal fun stompFrame(
    command: String,
    headers: List<Pair<String, String>>,
    body: String = "",
): String = buildString {
    append(command).append('\n')
    val escape = command != "CONNECT" && command != "CONNECTED"
    headers.forEach { (name, value) ->
        append(if (escape) escapeStompHeader(name) else name)
        append(':')
        append(if (escape) escapeStompHeader(value) else value)
        append('\n')
    }
    append('\n')
    append(body)
    append('\u0000')
}

/**
 * Parses one STOMP 1.2 frame: the command, its headers (the first of a repeated name wins, as the
 * specification says) and the body up to `content-length` or the NUL. Leading end-of-lines (heart
 * beats) are skipped. Null when there is no command.
 */
internal fun parseStompFrame(payload: String): StompFrame? {
    val text = payload.trimStart('\r', '\n')
    if (text.isEmpty()) return null
    var index = 0
    fun readLine(): String? {
        if (index >= text.length) return null
        val end = text.indexOf('\n', index).let { if (it < 0) text.length else it }
        val line = text.substring(index, end).removeSuffix("\r")
        index = (end + 1).coerceAtMost(text.length)
        return line
    }
    val command = readLine()?.takeIf { it.isNotBlank() } ?: return null
    val escaped = command != "CONNECT" && command != "CONNECTED"
    val headers = LinkedHashMap<String, String>()
    while (true) {
        val line = readLine() ?: break
        if (line.isEmpty()) break
        val colon = line.indexOf(':')
        if (colon <= 0) continue
        val name = line.substring(0, colon).let { if (escaped) unescapeStompHeader(it) else it }
        val value = line.substring(colon + 1).let { if (escaped) unescapeStompHeader(it) else it }
        if (name !in headers) headers[name] = value
    }
    val rest = if (index < text.length) text.substring(index) else ""
    val length = headers["content-length"]?.toIntOrNull()
    val bytes = rest.toByteArray(Charsets.UTF_8)
    val body = if (length != null && length in 0..bytes.size) {
        String(bytes, 0, length, Charsets.UTF_8)
    } else {
        rest.substringBefore('\u0000')
    }
    return StompFrame(command, headers, body)
}

private fun escapeStompHeader(value: String): String = buildString {
    value.forEach { ch ->
        when (ch) {
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            ':' -> append("\\c")
            else -> append(ch)
        }
    }
}

private fun unescapeStompHeader(value: String): String {
    if ('\\' !in value) return value
    val out = StringBuilder()
    var i = 0
    while (i < value.length) {
        val ch = value[i]
        if (ch == '\\' && i + 1 < value.length) {
            when (value[i + 1]) {
                '\\' -> out.append('\\')
                'n' -> out.append('\n')
                'r' -> out.append('\r')
                'c' -> out.append(':')
                else -> out.append(ch).append(value[i + 1])
            }
            i += 2
        } else {
            out.append(ch)
            i++
        }
    }
    return out.toString()
}
