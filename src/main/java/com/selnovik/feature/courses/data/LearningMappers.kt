/*
 * Converts network DTOs for courses, topics, lectures, tutorials and quizzes into feature models,
 * returning null whenever a required field is missing so that callers can drop bad records.
 * mapVideoPlayList drives the playlist path. It passes each topic through mapTopic and mapLecture
 * along with the set of completed lecture ids, flattens the lectures in sorted order and runs
 * unlockInOrder over them. It then copies the resulting unlock flags back into the nested topics
 * so that both views agree. The quiz and tutorial mappers are stateless one-to-one conversions.
 */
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

object LearningMappers {

    /**
     * Returns null if id, title or sessionId is absent; topics or lectures lacking their own id or
     * title are silently skipped by mapNotNull.
     */
    fun mapVideoPlayList(dto: CourseDto): VideoPlayList? {
        val id = dto.id ?: return null
        val title = dto.title ?: return null
        val sessionId = dto.sessionId ?: return null
        // A missing completed list counts as nothing completed; the Set gives fast membership
        // checks in mapLecture.
        val completed = (dto.completedLectureIds ?: emptyList()).toSet()
        val topics = (dto.topics ?: emptyList()).mapNotNull { mapTopic(it, completed) }
        // Topics follow their own orderNumber, and lectures follow theirs within each topic, with
        // id breaking ties. Entries without an orderNumber count as 0 and sort first.
        val allLectures = unlockInOrder(
            topics.sortedWith(compareBy({ it.orderNumber }, { it.id }))
                .flatMap { topic -> topic.lectures.sortedWith(compareBy({ it.orderNumber }, { it.id })) },
        )
        // Flags are looked up by lecture id, so if the same id appears twice, unlocking either
        // copy unlocks both in the topic view.
        val unlocked = allLectures.filter { it.isUnlocked }.map { it.id }.toSet()
        // The returned topics keep the DTO order, while the lectures list follows the sorted
        // course order.
        return VideoPlayList(
            courseId = id,
            title = title,
            slug = dto.slug,
            sessionId = sessionId,
            enrollmentStatus = dto.enrollmentStatus,
            sourceCode = dto.sourceCode,
            lastLectureId = dto.lastLectureId,
            lastPositionSeconds = dto.lastPosition ?: 0,
            topics = topics.map { topic ->
                topic.copy(lectures = topic.lectures.map { it.copy(isUnlocked = it.id in unlocked) })
            },
            lectures = allLectures,
        )
    }

    fun mapTutorial(dto: LectureTutorialDto): LectureTutorial? {
        val id = dto.id ?: return null
        // A URL that is blank or only whitespace makes the whole tutorial null; a valid URL is
        // stored trimmed.
        val url = dto.videoUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // The duration comes in minutes; toInt truncates the seconds, so 12.5 minutes becomes 750.
        return LectureTutorial(
            lectureId = id,
            title = dto.title.orEmpty(),
            description = dto.description,
            videoUrl = url,
            durationSeconds = ((dto.duration ?: 0.0) * 60).toInt(),
        )
    }

    /**
     * Null if id, lectureId or question is missing; a null multipleCorrectAnswers counts as false,
     * and options without an id or text are dropped.
     */
    fun mapQuiz(dto: QuizDto): QuizQuestion? {
        val id = dto.id ?: return null
        val lectureId = dto.lectureId ?: return null
        val question = dto.question ?: return null
        return QuizQuestion(
            id = id,
            lectureId = lectureId,
            question = question,
            explanation = dto.explanation,
            multipleCorrectAnswers = dto.multipleCorrectAnswers == true,
            options = (dto.options ?: emptyList()).mapNotNull { mapQuizOption(it) },
        )
    }

    /**
     * Null correct or passed flags count as false, and missing option id lists become empty rather
     * than null.
     */
    fun mapQuizResult(dto: QuizResultDto): QuizSubmitResult? {
        val quizId = dto.quizId ?: return null
        val question = dto.question ?: return null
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
     * A topic lacking an id or title is dropped along with all of its lectures.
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

    /**
     * The topic id and title are copied into each lecture so the flattened list still knows each
     * lecture's topic.
     */
    private fun mapLecture(
        dto: LectureDto,
        topicId: Long,
        topicTitle: String,
        completed: Set<Long>,
    ): PlayListLecture? {
        val id = dto.id ?: return null
        val title = dto.title ?: return null
        return PlayListLecture(
            id = id,
            title = title,
            durationSeconds = ((dto.duration ?: 0.0) * 60).toInt(),
            orderNumber = dto.orderNumber ?: 0,
            // Preview lectures are always open; the others are opened in order by unlockInOrder.
            isUnlocked = dto.isPreview == true,
            isCompleted = id in completed,
            topicId = topicId,
            topicTitle = topicTitle,
        )
    }

    /**
     * Opens lectures in course order: the first lecture, every completed one, and the one right
     * after a completed lecture are unlocked, on top of the preview lectures already open.
     */
    fun unlockInOrder(ordered: List<PlayListLecture>): List<PlayListLecture> =
        ordered.mapIndexed { index, lecture ->
            val previousDone = index == 0 || ordered[index - 1].isCompleted
            // For example, with A completed, B not and C not a preview, A opens as the first
            // lecture, B opens because A is done, and C stays locked.
            lecture.copy(isUnlocked = lecture.isUnlocked || lecture.isCompleted || previousDone)
        }

    /**
     * A missing label becomes an empty string, but a missing id or text drops the option.
     */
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
