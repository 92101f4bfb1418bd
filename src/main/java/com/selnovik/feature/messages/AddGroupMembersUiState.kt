package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

/**
 * The member picker: friends who are not in the group yet, the chosen ids, the search text, the
 * saving flag, a screen error, a one-off notice and the text shown when nobody can be added.
 */
data class AddGroupMembersUiState(
    val isLoading: Boolean = true,
    val query: String = "",
    val candidates: List<ChatPerson> = emptyList(),
    val selected: Set<Long> = emptySet(),
    val isSaving: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
    val emptyMessage: String? = null,
)
