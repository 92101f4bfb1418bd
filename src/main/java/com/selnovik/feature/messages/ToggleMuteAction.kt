package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatConversation

/**
 * The callback gets only the id, so it decides the new state.
 */
private fun ToggleMuteAction(
    conversation: ChatConversation,
    onToggleMute: (Long) -> Unit,
): () -> Unit = { onToggleMute(conversation.id) }
