/*
 * Converts final-test DTOs into domain models for pending tests, a question set and a submission
 * outcome. Each mapper returns null when a field it cannot default is missing, and a question set
 * with no valid questions is rejected.
 */
package com.selnovik.feature.courses.data

import com.selnovik.core.network.model.FinalTestQuestionDto
import com.selnovik.core.network.model.FinalTestQuestionSetDto
import com.selnovik.core.network.model.FinalTestSubmitResultDto
import com.selnovik.core.network.model.FinalTestTodoDto
import com.selnovik.feature.courses.model.FinalTestQuestionSet
import com.selnovik.feature.courses.model.FinalTestSubmitOutcome
import com.selnovik.feature.courses.model.PendingFinalTest
import com.selnovik.feature.courses.model.QuizOption
import com.selnovik.feature.courses.model.QuizQuestion

object FinalTestMappers {
    /**
     * The early returns inside the constructor arguments exit the whole function when the course
     * id or title is absent.
     */
    fun mapPendingTest(dto: FinalTestTodoDto): PendingFinalTest? {
        val id = dto.finalTestId ?: return null
        val course = dto.course ?: return null
        return PendingFinalTest(
            finalTestId = id,
            courseId = course.id ?: return null,
            courseTitle = course.title ?: return null,
        )
    }

    fun mapQuestionSet(
        finalTestId: Long,
        dto: FinalTestQuestionSetDto,
        courseFallback: String,
    ): FinalTestQuestionSet? {
        // Questions are mapped before the courseId check, so any set with none valid yields null;
        // totalQuestions falls back to the parsed count.
        val questions = dto.questions.orEmpty().mapNotNull { it.toDomain() }
        if (questions.isEmpty()) return null
        return FinalTestQuestionSet(
            finalTestId = finalTestId,
            courseId = dto.courseId ?: return null,
            courseTitle = dto.courseTitle ?: courseFallback,
            totalQuestions = dto.totalQuestions ?: questions.size,
            // Defaults used when the server omits duration or pass threshold.
            durationMinutes = dto.durationMinutes ?: 60,
            passThresholdPercent = dto.thresholdPass?.toInt() ?: 70,
            questions = questions,
        )
    }

    /**
     * One missing numeric field discards the outcome; passed is taken as the server reports it,
     * not recomputed from scorePercent.
     */
    fun mapSubmitResult(dto: FinalTestSubmitResultDto): FinalTestSubmitOutcome? {
        return FinalTestSubmitOutcome(
            courseId = dto.courseId ?: return null,
            correctAnswers = dto.correctAnswers ?: return null,
            totalQuestions = dto.totalQuestions ?: return null,
            scorePercent = dto.scorePercent ?: return null,
            passThresholdPercent = dto.passThresholdPercent ?: return null,
            passed = dto.passed == true,
        )
    }

    /**
     * A missing lectureId becomes 0, options lacking id or text are dropped and a missing label
     * becomes empty, so no options may remain.
     */
    private fun FinalTestQuestionDto.toDomain(): QuizQuestion? {
        val questionId = id ?: return null
        val questionText = question ?: return null
        return QuizQuestion(
            id = questionId,
            lectureId = lectureId ?: 0L,
            question = questionText,
            explanation = explanation,
            multipleCorrectAnswers = multipleCorrectAnswers == true,
            options = options.orEmpty().mapNotNull { option ->
                QuizOption(
                    id = option.id ?: return@mapNotNull null,
                    label = option.label ?: "",
                    text = option.text ?: return@mapNotNull null,
                )
            },
        )
    }
}
