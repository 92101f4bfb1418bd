package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatConversation

/**
 * Binds the conversation now; the callback receives only its id.
 */
private fun MarkReadAction(
    conversation: ChatConversation,
    onMarkConversationRead: (Long) -> Unit,
): () -> Unit = {
    onMarkConversationRead(conversation.id)
}
