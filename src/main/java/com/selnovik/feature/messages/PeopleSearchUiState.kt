/*
 * Immutable people-search screen state: query, loading flag, results, at most one busy id, error.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.ChatPerson

data class PeopleSearchUiState(
    val query: String = "",
    val isLoading: Boolean = false,
    val people: List<ChatPerson> = emptyList(),
    val busyId: Long? = null,
    val errorMessage: String? = null,
)
