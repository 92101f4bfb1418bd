/*
 * Holds an inbox screen's state as one immutable value, covering conversations, a people search,
 * and sound and mute settings.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatPerson

/**
 * Unlike the group members state, isLoading defaults to false here; mutedIds is a set, so an id
 * appears at most once.
 */
data class MessagesInboxUiState(
    val isLoading: Boolean = false,
    val conversations: List<ChatConversation> = emptyList(),
    val errorMessage: String? = null,
    val readNotice: Int = 0,
    val searchQuery: String = "",
    val people: List<ChatPerson> = emptyList(),
    val peopleLoading: Boolean = false,
    val peopleError: String? = null,
    val busyPersonId: Long? = null,
    val joiningId: Long? = null,
    val soundEnabled: Boolean = true,
    val mutedIds: Set<Long> = emptySet(),
    val incomingCount: Int = 0,
)
