/*
 * Maps a failure to one of three user-facing network messages (offline, slow network, server
 * unreachable), or to null when nothing in it looks network-related. Each throwable in the cause
 * chain is checked first by exception type and then by keywords in its lowercased message. The
 * first hit wins, so a wrapper whose text matches decides before a more specific cause deeper in
 * the chain.
 */
package com.selnovik.core.network

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException

const val NETWORK_ERROR_CODE = "NETWORK"

const val OFFLINE_MESSAGE =
    "Không có kết nối mạng. Bật Wi-Fi hoặc dữ liệu di động, rồi thử lại."

private const val TIMEOUT_MESSAGE =
    "Mạng đang chậm. Hãy thử lại sau giây lát."

private const val UNREACHABLE_MESSAGE =
    "Không kết nối được máy chủ. Kiểm tra mạng rồi thử lại."

// Walks the cause chain, matching by exception type first and then by message text.
fun Throwable.userFacingNetworkMessage(): String? {
    var current: Throwable? = this
    while (current != null) {
        // An SSLException counts as unreachable rather than offline. Any type not listed here
        // falls through to the message checks.
        when (current) {
            is UnknownHostException -> return OFFLINE_MESSAGE
            is SocketTimeoutException -> return TIMEOUT_MESSAGE
            is ConnectException,
            is NoRouteToHostException,
            is PortUnreachableException,
            -> return UNREACHABLE_MESSAGE
            is SSLException -> return UNREACHABLE_MESSAGE
        }

        // A null message becomes empty and matches none of the keywords.
        val detail = current.message.orEmpty()
        when {
            // Order matters. "network is unreachable" is treated as offline, and a message
            // containing both "timed out" and "connection reset" gets the timeout text.
            detail.looksLikeOffline() -> return OFFLINE_MESSAGE
            detail.looksLikeTimeout() -> return TIMEOUT_MESSAGE
            detail.looksLikeUnreachable() -> return UNREACHABLE_MESSAGE
        }

        // The loop ends when a throwable has no cause, and the function then returns null.
        current = current.cause
    }

    return null
}

private fun String.looksLikeOffline(): Boolean {
    // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
    val normalized = lowercase(Locale.ROOT)
    return "unable to resolve host" in normalized ||
        "no address associated" in normalized ||
        "unknownhost" in normalized ||
        "network is unreachable" in normalized ||
        "enetunreach" in normalized
}

private fun String.looksLikeTimeout(): Boolean {
    val normalized = lowercase(Locale.ROOT)
    return "timeout" in normalized || "timed out" in normalized
}

private fun String.looksLikeUnreachable(): Boolean {
    val normalized = lowercase(Locale.ROOT)
    return "failed to connect" in normalized ||
        "connection refused" in normalized ||
        "connection reset" in normalized ||
        "software caused connection abort" in normalized
}
