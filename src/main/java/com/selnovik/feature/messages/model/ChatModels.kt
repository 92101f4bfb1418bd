/*
 * Extension helpers that classify a conversation and turn a person into a new, empty direct
 * conversation.
 */
package com.selnovik.feature.messages.model

/**
 * Returns true for direct or group chats and false when both flags are false.
 */
fun ChatConversation.isStudentChat(): Boolean = isDirect || isGroup

/**
 * Builds an empty direct chat with no unread messages, titled with the person's name. A blank
 * username such as "  " is stored as a null peerUsername.
 */
fun ChatPerson.asDirectConversation(conversationId: Long): ChatConversation {
    return ChatConversation(
        id = conversationId,
        title = name,
        subtitle = "",
        isDirect = true,
        isGroup = false,
        avatarUrl = avatarUrl,
        peerUsername = username.ifBlank { null },
        lastMessage = "",
        lastMessageAt = null,
        unreadCount = 0,
        openJoin = false,
        joined = true,
        notify = false
    )
}
