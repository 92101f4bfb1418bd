package com.selnovik.feature.messages.data

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.PersonDto

/**
 * The query goes to the API unchanged, so blank or empty queries are not filtered here.
 */
internal suspend fun ChatRepository.searchPeopleFoundResult(query: String): ApiResponse<List<PersonDto>> =
    chatApi.searchPeople(query)
