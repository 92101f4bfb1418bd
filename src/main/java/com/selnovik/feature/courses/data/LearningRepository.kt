/*
 * Gives the learning screens course, lecture and quiz data from the network as domain models
 * wrapped in AppResult. Each method runs its request through SafeApiCaller and passes an Error on
 * unchanged. On Success it converts the response with LearningMappers. The playlist and tutorial
 * loaders turn a failed (null) conversion into an Error carrying a localized message, while the
 * quiz methods drop entries that fail to convert. The class holds only its injected dependencies,
 * so the methods share no state and need no call order.
 */
package com.selnovik.feature.courses.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.CourseApi
import com.selnovik.core.network.api.LectureApi
import com.selnovik.core.network.api.QuizApi
import com.selnovik.core.network.model.QuizSelectedOptionDto
import com.selnovik.core.network.model.QuizSubmitRequestDto
import com.selnovik.core.network.model.VideoEventRequestDto
import com.selnovik.feature.courses.model.LectureTutorial
import com.selnovik.feature.courses.model.QuizQuestion
import com.selnovik.feature.courses.model.QuizSubmitResult
import com.selnovik.feature.courses.model.VideoEventAction
import com.selnovik.feature.courses.model.VideoEventOutcome
import com.selnovik.feature.courses.model.VideoPlayList

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningRepository @Inject constructor(
    private val courseApi: CourseApi,
    private val lectureApi: LectureApi,
    private val quizApi: QuizApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
) {

    /**
     * Reads languageStore.current each time it is called, so a language change applies to any
     * error message built afterwards.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    suspend fun loadVideoPlayList(courseId: Long, studentId: Long): AppResult<VideoPlayList> {
        return when (val result = safeApiCaller.call { courseApi.getVideoPlayList(courseId, studentId) }) {
            is AppResult.Success -> {
                // A null from the mapper means the response is unusable, and the early return
                // fails the whole call rather than return a partial playlist.
                val playList = LearningMappers.mapVideoPlayList(result.data)
                    ?: return AppResult.Error(text(L10nKey.playlistLoadFailed))
                AppResult.Success(playList)
            }
            is AppResult.Error -> result
        }
    }

    suspend fun loadLectureTutorial(lectureId: Long, sessionId: String): AppResult<LectureTutorial> {
        return when (val result = safeApiCaller.call { lectureApi.getLectureTutorial(lectureId, sessionId) }) {
            is AppResult.Success -> {
                // This works like the playlist case, except that a failed conversion reports the
                // lectureVideoFailed message.
                val tutorial = LearningMappers.mapTutorial(result.data)
                    ?: return AppResult.Error(text(L10nKey.lectureVideoFailed))
                AppResult.Success(tutorial)
            }
            is AppResult.Error -> result
        }
    }

    /**
     * The action is sent as its enum constant name. watchDuration and position go into the request
     * as null when the caller omits them.
     */
    suspend fun postVideoEvent(
        sessionId: String,
        lectureId: Long,
        action: VideoEventAction,
        watchDuration: Int? = null,
        position: Int? = null,
    ): AppResult<VideoEventOutcome> {
        return when (
            val result = safeApiCaller.call {
                lectureApi.postVideoEvent(
                    sessionId = sessionId,
                    body = VideoEventRequestDto(
                        lectureId = lectureId,
                        action = action.name,
                        watchDuration = watchDuration,
                        position = position,
                    ),
                )
            }
        ) {
            is AppResult.Success -> AppResult.Success(
                VideoEventOutcome(
                    nextAction = result.data.nextAction,
                    finalTestId = result.data.finalTestId,
                ),
            )
            is AppResult.Error -> result
        }
    }

    suspend fun loadQuizQuestions(lectureId: Long): AppResult<List<QuizQuestion>> {
        // mapNotNull drops quizzes the mapper rejects, so the list can be shorter than the
        // server's, or empty, while still returning Success.
        return when (val result = safeApiCaller.call { quizApi.getQuizzesByLecture(lectureId) }) {
            is AppResult.Success -> AppResult.Success(
                result.data.mapNotNull { LearningMappers.mapQuiz(it) },
            )
            is AppResult.Error -> result
        }
    }

    suspend fun submitQuiz(
        userId: Long,
        answers: Map<Long, List<Long>>,
    ): AppResult<List<QuizSubmitResult>> {
        // Each map entry becomes one DTO, and the question id is sent as quizId. Entries keep the
        // map's iteration order, and an empty map still sends a request with no selected options.
        val payload = QuizSubmitRequestDto(
            userId = userId,
            selectedOptions = answers.map { (questionId, optionIds) ->
                QuizSelectedOptionDto(
                    quizId = questionId,
                    selectedOptionIds = optionIds,
                )
            },
        )
        // Results the mapper cannot convert are dropped rather than failing the submission.
        return when (val result = safeApiCaller.call { quizApi.submitQuiz(payload) }) {
            is AppResult.Success -> AppResult.Success(
                result.data.mapNotNull { LearningMappers.mapQuizResult(it) },
            )
            is AppResult.Error -> result
        }
    }
}
