/*
 * Holds one course record decoded from JSON by Moshi, covering catalogue details, pricing,
 * enrollment, a nested category and topics, and the learner's progress. Every property is nullable
 * and defaults to null, so any subset of keys still decodes.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter at compile time; an absent key keeps its null default, and an
 * explicit JSON null is accepted because every type is nullable.
 */
@JsonClass(generateAdapter = true)
data class CourseDto(
    val id: Long? = null,
    val title: String? = null,
    val slug: String? = null,
    val thumbnailUrl: String? = null,
    val summary: String? = null,
    val description: String? = null,
    val price: Double? = null,
    val discount: Double? = null,
    val totalPrice: Double? = null,
    val currency: String? = null,
    val totalLectures: Int? = null,
    val duration: Double? = null,
    val totalEnrolled: Int? = null,
    val totalRating: Double? = null,
    val allowFreeTrial: Boolean? = null,
    val allowInstallment: Boolean? = null,
    val installmentCount: Int? = null,
    val courseType: String? = null,
    val courseLanguage: String? = null,
    val isEnrolled: Boolean? = null,
    val enrollmentStatus: String? = null,
    val instructorName: String? = null,
    val instructorAvatarUrl: String? = null,
    val category: CourseCategoryDto? = null,
    val topics: List<TopicDto>? = null,
    val sourceCode: String? = null,
    // --- Learning Progress ---
    val sessionId: String? = null,
    val lastLectureId: Long? = null,
    val lastPosition: Int? = null,
    val completedLectureIds: List<Long>? = null,
)
