/*
 * Immutable state that starts loading, with no requests, no busyId and no error.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.FriendRequestItem

data class FriendRequestsUiState(
    val isLoading: Boolean = true,
    val requests: List<FriendRequestItem> = emptyList(),
    val busyId: Long? = null,
    val errorMessage: String? = null,
)
