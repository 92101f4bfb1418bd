/*
 * Profile screen state starts out loading, with no person and no error.
 */
package com.selnovik.feature.messages

import com.selnovik.feature.messages.model.PublicPerson

data class PersonProfileUiState(
    val isLoading: Boolean = true,
    val person: PublicPerson? = null,
    val errorMessage: String? = null,
)
