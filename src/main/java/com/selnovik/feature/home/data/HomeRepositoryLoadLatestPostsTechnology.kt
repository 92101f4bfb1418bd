package com.selnovik.feature.home.data

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.PublishedPostPageDto

/**
 * Same as the news loader: four technology posts in the language current at call time.
 */
private suspend fun HomeRepository.loadLatestPostsTechnology(): AppResult<PublishedPostPageDto> =
    safeApiCaller.call {
        postApi.getTechnologyPosts(
            limit = 4,
            language = languageStore.current.code
        )
    }
