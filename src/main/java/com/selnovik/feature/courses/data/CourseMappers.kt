/*
 * Converts network course DTOs into the courses feature's domain models: paged summaries, full
 * details with nested topics and lectures, and enrolled courses. Each mapper returns null when a
 * required identifying field is missing, and mapPage drops such courses instead of failing the
 * page. Price text and the free flag come from formatCoursePrice.
 */
package com.selnovik.feature.courses.data

import com.selnovik.core.network.model.CourseDto
import com.selnovik.core.network.model.CoursePageDto
import com.selnovik.core.network.model.EnrolledCourseDto
import com.selnovik.feature.courses.model.CourseDetail
import com.selnovik.feature.courses.model.CourseLecture
import com.selnovik.feature.courses.model.CoursePage
import com.selnovik.feature.courses.model.CourseSummary
import com.selnovik.feature.courses.model.CourseTopic
import com.selnovik.feature.courses.model.EnrolledCourse
import com.selnovik.feature.courses.model.formatCoursePrice

object CourseMappers {
    /**
     * hasMore treats pageNumber as zero-based: pageNumber 2 with totalPages 3 gives 3 < 3, false,
     * so page 2 is last.
     */
    fun mapPage(dto: CoursePageDto, freeLabel: String = "Miễn phí"): CoursePage {
        return CoursePage(
            items = dto.data.mapNotNull { mapSummary(it, freeLabel) },
            pageNumber = dto.pageNumber,
            hasMore = dto.pageNumber + 1 < dto.totalPages,
        )
    }

    /**
     * Returns null unless id, title and slug are all present; other fields default instead, such
     * as a missing totalEnrolled read as 0.
     */
    fun mapSummary(dto: CourseDto, freeLabel: String = "Miễn phí"): CourseSummary? {
        val courseId = dto.id ?: return null
        val courseTitle = dto.title ?: return null
        val courseSlug = dto.slug ?: return null
        // The pair is destructured into display text and free flag; freeLabel is passed through so
        // the caller chooses the free wording.
        val (display, isFree) = formatCoursePrice(dto.totalPrice, dto.price, dto.currency, dto.courseType, freeLabel)
        return CourseSummary(
            courseId = courseId,
            title = courseTitle,
            slug = courseSlug,
            thumbnailUrl = dto.thumbnailUrl,
            summary = dto.summary,
            displayPrice = display,
            isFree = isFree,
            allowFreeTrial = dto.allowFreeTrial == true,
            totalEnrolled = dto.totalEnrolled ?: 0,
            categoryName = dto.category?.name,
        )
    }

    /**
     * Requires the same id, title and slug as mapSummary; absent booleans become false, and
     * durations are truncated by toInt, so 45.9 becomes 45.
     */
    fun mapDetail(dto: CourseDto, freeLabel: String = "Miễn phí"): CourseDetail? {
        val courseId = dto.id ?: return null
        val title = dto.title ?: return null
        val slug = dto.slug ?: return null
        val (display, isFree) = formatCoursePrice(dto.totalPrice, dto.price, dto.currency, dto.courseType, freeLabel)
        return CourseDetail(
            courseId = courseId,
            title = title,
            slug = slug,
            thumbnailUrl = dto.thumbnailUrl,
            summary = dto.summary,
            description = dto.description,
            displayPrice = display,
            isFree = isFree,
            allowFreeTrial = dto.allowFreeTrial == true,
            allowInstallment = dto.allowInstallment == true,
            isEnrolled = dto.isEnrolled == true,
            enrollmentStatus = dto.enrollmentStatus,
            instructorName = dto.instructorName,
            totalLectures = dto.totalLectures ?: 0,
            durationMinutes = (dto.duration ?: 0.0).toInt(),
            totalEnrolled = dto.totalEnrolled ?: 0,
            topics = dto.topics.orEmpty().mapNotNull { topic ->
                val topicId = topic.id ?: return@mapNotNull null
                // A topic lacking an id or title is skipped together with all its lectures; a
                // missing list maps to empty.
                val topicTitle = topic.title ?: return@mapNotNull null
                CourseTopic(
                    id = topicId,
                    title = topicTitle,
                    lectures = topic.lectures.orEmpty().mapNotNull { lecture ->
                        val lectureId = lecture.id ?: return@mapNotNull null
                        // Lectures lacking an id or title are dropped one by one, so a topic may
                        // keep none.
                        val lectureTitle = lecture.title ?: return@mapNotNull null
                        CourseLecture(
                            id = lectureId,
                            title = lectureTitle,
                            durationMinutes = (lecture.duration ?: 0.0).toInt(),
                            isPreview = lecture.isPreview == true,
                        )
                    },
                )
            },
        )
    }

    /**
     * A missing slug becomes an empty string rather than dropping the entry, and a missing
     * studyProgress reads as 0 before clamping.
     */
    fun mapEnrolled(dto: EnrolledCourseDto): EnrolledCourse? {
        val enrollmentId = dto.enrollmentId ?: return null
        val course = dto.course ?: return null
        val courseId = course.id ?: return null
        val title = course.title ?: return null
        return EnrolledCourse(
            enrollmentId = enrollmentId,
            courseId = courseId,
            title = title,
            slug = course.slug ?: "",
            thumbnailUrl = course.thumbnailUrl,
            // Progress is clamped to a 0..100 percentage.
            progressPercent = (dto.studyProgress?.toInt() ?: 0).coerceIn(0, 100),
            completed = dto.completed == true,
        )
    }
}
