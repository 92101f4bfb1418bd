package com.selnovik.feature.messages

/**
 * Sealed, so a when over ChatPart needs no else branch.
 */
private sealed interface ChatPart {
    data class Prose(val value: String) : ChatPart

    data class Code(val language: String, val value: String) : ChatPart
}
