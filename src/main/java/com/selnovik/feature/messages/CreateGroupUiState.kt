/*
 * Immutable snapshot of the group-creation state. It starts loading, with an empty name, query,
 * friend list and selection, and with no error or notice.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

data class CreateGroupUiState(
    val name: String = "",
    val query: String = "",
    val isLoading: Boolean = true,
    val friends: List<ChatPerson> = emptyList(),
    val selected: Set<Long> = emptySet(),
    val errorMessage: String? = null,
    val notice: String? = null,
    val isCreating: Boolean = false,
)
