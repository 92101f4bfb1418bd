package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatConversation
import java.time.Instant
import kotlin.comparisons.compareValues

/** Orders conversations newest first; conversations without messages go last. */
class ConversationLastMessageComparator : Comparator<ChatConversation> {
    /**
     * Swapped arguments give newest first. Null becomes Instant.MIN, so it sorts last.
     */
    override fun compare(a: ChatConversation, b: ChatConversation): Int =
        compareValues(b.lastMessageAt ?: Instant.MIN, a.lastMessageAt ?: Instant.MIN)
}
