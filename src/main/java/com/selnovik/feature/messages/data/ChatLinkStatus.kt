package com.selnovik.feature.messages.data

/**
 * State of the live link to the chat server.
 */
enum class ChatLinkStatus {
    /**
     * Declaration order fixes each value's ordinal and compareTo.
     */
    Connecting,
    Online,
    Offline,
}
