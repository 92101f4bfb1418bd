package com.selnovik.feature.courses.data

import com.selnovik.core.network.model.CourseDto
import com.selnovik.core.network.model.LectureDto
import com.selnovik.core.network.model.LectureTutorialDto
import com.selnovik.core.network.model.QuizDto
import com.selnovik.core.network.model.QuizOptionDto
import com.selnovik.core.network.model.QuizResultDto
import com.selnovik.core.network.model.TopicDto
import com.selnovik.feature.courses.model.LectureTutorial
import com.selnovik.feature.courses.model.PlayListLecture
import com.selnovik.feature.courses.model.PlayListTopic
import com.selnovik.feature.courses.model.QuizOption
import com.selnovik.feature.courses.model.QuizQuestion
import com.selnovik.feature.courses.model.QuizSubmitResult
import com.selnovik.feature.courses.model.VideoPlayList

/**
 * Converts network DTOs into feature models. A record missing a required field maps to null and is
 * dropped by the caller's mapNotNull, so one bad entry does not fail the whole response.
 */
object LearningMappers {

    fun mapVideoPlayList(dto: CourseDto): VideoPlayList? {
        val id = dto.id ?: return null
        val title = dto.title ?: return null
        val sessionId = dto.sessionId ?: return null
        // A null list means no lecture is marked completed. The set makes the per-lecture
        // membership check in mapLecture cheap.
        val completed = (dto.completedLectureIds ?: emptyList()).toSet()
        val topics = (dto.topics ?: emptyList()).mapNotNull { mapTopic(it, completed) }
        // Lectures are ordered across all topics by their own orderNumber, not by topic order,
        // with id breaking ties. Lectures without an orderNumber count as 0 and sort first.
        val allLectures = topics
            .flatMap { topic ->
                topic.lectures.map { lecture ->
                    lecture.copy(topicId = topic.id, topicTitle = topic.title)
                }
            }
            .sortedWith(compareBy({ it.orderNumber }, { it.id }))
        return VideoPlayList(
            courseId = id,
            title = title,
            slug = dto.slug,
            sessionId = sessionId,
            enrollmentStatus = dto.enrollmentStatus,
            sourceCode = dto.sourceCode,
            lastLectureId = dto.lastLectureId,
            lastPosition = dto.lastPosition ?: 0,
            topics = topics,
            allLectures = allLectures,
        )
    }

    fun mapTutorial(dto: LectureTutorialDto): LectureTutorial? {
        val id = dto.id ?: return null
        // A blank or whitespace-only URL drops the tutorial, the same as a null one.
        val url = dto.videoUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // toInt truncates, so 12.9 minutes becomes 12.
        return LectureTutorial(
            id = id,
            title = dto.title.orEmpty(),
            description = dto.description,
            videoUrl = url,
            durationMinutes = (dto.duration ?: 0.0).toInt(),
        )
    }

    fun mapQuiz(dto: QuizDto): QuizQuestion? {
        val id = dto.id ?: return null
        val lectureId = dto.lectureId ?: return null
        val question = dto.question ?: return null
        // A null flag means single-answer. Options lacking an id or text are silently left out.
        return QuizQuestion(
            id = id,
            lectureId = lectureId,
            question = question,
            explanation = dto.explanation,
            multipleCorrectAnswers = dto.multipleCorrectAnswers == true,
            options = (dto.options ?: emptyList()).mapNotNull { mapQuizOption(it) },
        )
    }

    fun mapQuizResult(dto: QuizResultDto): QuizSubmitResult? {
        val quizId = dto.quizId ?: return null
        val question = dto.question ?: return null
        // A null correct or passed counts as false.
        return QuizSubmitResult(
            quizId = quizId,
            question = question,
            correct = dto.correct == true,
            passed = dto.passed == true,
            explanation = dto.explanation,
            correctOptionIds = dto.correctOptionIds ?: emptyList(),
            selectedOptionIds = dto.selectedOptionIds ?: emptyList(),
        )
    }

    /**
     * A topic without an id or title is dropped along with all of its lectures.
     */
    private fun mapTopic(dto: TopicDto, completed: Set<Long>): PlayListTopic? {
        val id = dto.id ?: return null
        val title = dto.title ?: return null
        val lectures = (dto.lectures ?: emptyList())
            .mapNotNull { mapLecture(it, id, title, completed) }
        return PlayListTopic(
            id = id,
            title = title,
            orderNumber = dto.orderNumber ?: 0,
            lectures = lectures,
        )
    }

    private fun mapLecture(
        dto: LectureDto,
        topicId: Long,
        topicTitle: String,
        completed: Set<Long>,
    ): PlayListLecture? {
        val id = dto.id ?: return null
        val title = dto.title ?: return null
        // Completion comes only from the course-level id set, not from the lecture DTO.
        return PlayListLecture(
            id = id,
            title = title,
            durationMinutes = (dto.duration ?: 0.0).toInt(),
            orderNumber = dto.orderNumber ?: 0,
            isPreview = dto.isPreview == true,
            isCompleted = id in completed,
            topicId = topicId,
            topicTitle = topicTitle,
        )
    }

    private fun mapQuizOption(dto: QuizOptionDto): QuizOption? {
        val id = dto.id ?: return null
        val text = dto.text ?: return null
        return QuizOption(
            id = id,
            label = dto.label.orEmpty(),
            text = text,
        )
    }
}
