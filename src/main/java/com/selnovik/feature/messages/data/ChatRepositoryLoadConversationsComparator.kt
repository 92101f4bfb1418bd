/*
 * Sorts conversations by lastMessageAt in descending order by comparing b before a.
 */
package com.selnovik.feature.messages.data

import com.selnovik.feature.messages.model.ChatConversation
import java.time.Instant
import kotlin.comparisons.compareValues

// Newest conversation first; conversations without messages sort last.
class ChatRepositoryLoadConversationsComparator : Comparator<ChatConversation> {
    /**
     * Null maps to Instant.MIN, so two conversations without messages compare as equal.
     */
    override fun compare(a: ChatConversation, b: ChatConversation): Int =
        compareValues(b.lastMessageAt ?: Instant.MIN, a.lastMessageAt ?: Instant.MIN)
}
