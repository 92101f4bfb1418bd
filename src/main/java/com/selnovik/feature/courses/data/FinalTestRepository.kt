/*
 * Fetches pending final tests, loads one test's questions and submits answers through
 * FinalTestApi, wrapping each call in safeApiCaller and converting the DTOs to feature models with
 * FinalTestMappers. An AppResult.Error from a call is passed through unchanged. When a mapper
 * returns null, loadQuestions and submitTest turn that into an error message in the current
 * content language. The class keeps no state of its own besides the injected dependencies.
 */
package com.selnovik.feature.courses.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.FinalTestApi
import com.selnovik.core.network.model.FinalTestSelectedOptionDto
import com.selnovik.core.network.model.FinalTestSubmitRequestDto
import com.selnovik.feature.courses.model.FinalTestQuestionSet
import com.selnovik.feature.courses.model.FinalTestSubmitOutcome
import com.selnovik.feature.courses.model.PendingFinalTest

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FinalTestRepository @Inject constructor(
    private val finalTestApi: FinalTestApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore
) {
    /**
     * The language is read from languageStore.current on every call, so a message follows
     * whichever language is set when the request finishes.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    suspend fun loadPendingTests(): AppResult<List<PendingFinalTest>> {
        // Pending tests that the mapper cannot convert are dropped instead of failing the whole
        // list; three DTOs with one unmappable entry yield a list of two.
        return when (val result = safeApiCaller.call { finalTestApi.getPendingTests() }) {
            is AppResult.Success -> AppResult.Success(
                result.data.mapNotNull { FinalTestMappers.mapPendingTest(it) }
            )
            is AppResult.Error -> result
        }
    }

    suspend fun loadQuestions(finalTestId: Long): AppResult<FinalTestQuestionSet> {
        return when (val result = safeApiCaller.call { finalTestApi.getQuestions(finalTestId) }) {
            is AppResult.Success -> {
                val mapped = FinalTestMappers.mapQuestionSet(
                    finalTestId,
                    result.data,
                    text(L10nKey.finalTest)
                )
                // A null mapping becomes an error even though the network call itself succeeded.
                if (mapped != null) AppResult.Success(mapped)
                else AppResult.Error(text(L10nKey.finalQuestionsFailed))
            }
            is AppResult.Error -> result
        }
    }

    /**
     * questionIds is sent in full, so with answers {5: [1, 2], 6: []} both questions are listed
     * but only question 5 gets a selected-option entry.
     */
    suspend fun submitTest(
        finalTestId: Long,
        courseId: Long,
        questionIds: List<Long>,
        answers: Map<Long, List<Long>>
    ): AppResult<FinalTestSubmitOutcome> {
        // Questions without any selected option are left out of the payload.
        val payload = FinalTestSubmitRequestDto(
            courseId,
            questionIds,
            answers.mapNotNull { (quizId, optionIds) ->
                if (optionIds.isEmpty()) null
                else FinalTestSelectedOptionDto(quizId, optionIds)
            }
        )

        return when (val result = safeApiCaller.call { finalTestApi.submitTest(finalTestId, payload) }) {
            is AppResult.Success -> {
                val mapped = FinalTestMappers.mapSubmitResult(result.data)
                // As in loadQuestions, an unmappable response is reported with the localized
                // result-failed text.
                if (mapped != null) AppResult.Success(mapped)
                else AppResult.Error(text(L10nKey.finalResultFailed))
            }
            is AppResult.Error -> result
        }
    }
}
