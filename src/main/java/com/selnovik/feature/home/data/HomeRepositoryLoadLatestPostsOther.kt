package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.PublishedPostPageDto

/**
 * Four news posts in the current language, returned as safeApiCaller's AppResult.
 */
private suspend fun HomeRepository.loadLatestPostsOther(): AppResult<PublishedPostPageDto> =
    safeApiCaller.call {
        // The language is read when the call runs, so a switch applies on the next load.
        postApi.getNewsPosts(
            limit = 4,
            language = languageStore.current.code
        )
    }
