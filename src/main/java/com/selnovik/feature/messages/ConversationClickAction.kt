package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatConversation

// Open groups the user has not joined yet are joined instead of opened.
private fun ConversationClickAction(
    conversation: ChatConversation,
    onJoin: (ChatConversation) -> Unit,
    onOpenConversation: (ChatConversation) -> Unit,
): () -> Unit = {
    if (conversation.openJoin && !conversation.joined) {
        // Only the join runs here; this click does not also open the conversation.
        onJoin(conversation)
    } else {
        onOpenConversation(conversation)
    }
}
