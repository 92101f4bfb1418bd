/*
 * Wraps course, enrollment and order network calls, each run through safeApiCaller.call so every
 * method returns an AppResult. Successful payloads go through CourseMappers into feature models,
 * and error results are passed back unchanged. Localized labels and error messages, and the course
 * language filter, all come from the current content language in languageStore. Checkout chains
 * two calls: it creates an order for one course, then checks out that order's code to get a
 * payment URL.
 */
package com.selnovik.feature.courses.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.CourseApi
import com.selnovik.core.network.api.EnrollmentApi
import com.selnovik.core.network.api.OrderApi
import com.selnovik.core.network.model.CoursePageDto
import com.selnovik.core.network.model.OrderCheckoutRequestDto
import com.selnovik.core.network.model.OrderCreateRequestDto
import com.selnovik.core.network.model.OrderItemRequestDto
import com.selnovik.core.network.model.TrialEnrollRequestDto
import com.selnovik.feature.courses.model.CourseDetail
import com.selnovik.feature.courses.model.CoursePage
import com.selnovik.feature.courses.model.CourseTypeFilter
import com.selnovik.feature.courses.model.EnrolledCourse
import com.selnovik.feature.courses.model.courseTypeFilterApiValue
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CoursesRepository @Inject constructor(
    private val courseApi: CourseApi,
    private val enrollmentApi: EnrollmentApi,
    private val orderApi: OrderApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore
) {

    suspend fun loadPublishedCourses(
        page: Int,
        search: String?,
        typeFilter: CourseTypeFilter
    ): AppResult<CoursePage> {
        val result = safeApiCaller.call {
            // Blank or whitespace-only input is sent as no search at all, so "  " becomes null
            // while " math " becomes "math".
            val normalizedSearch = search?.trim()?.takeIf { it.isNotEmpty() }
            courseApi.getPublishedCourses(
                page = page,
                size = PAGE_SIZE,
                search = normalizedSearch,
                courseType = courseTypeFilterApiValue(typeFilter),
                courseLanguage = languageStore.current.code
            )
        }
        // Page mapping is shared through toCoursePage, which passes the localized "free" label to
        // the mapper.
        return result.toCoursePage()
    }

    suspend fun loadCourseBySlug(slug: String): AppResult<CourseDetail> {
        return when (val result = safeApiCaller.call { courseApi.getCourseBySlug(slug) }) {
            is AppResult.Success -> {
                // A null from mapDetail means the payload could not be turned into a detail, and
                // it is reported as a localized courseDetailFailed error.
                val detail = CourseMappers.mapDetail(result.data, text(L10nKey.free))
                    ?: return AppResult.Error(text(L10nKey.courseDetailFailed))
                AppResult.Success(detail)
            }

            is AppResult.Error -> result
        }
    }

    suspend fun loadEnrolledCourses(userId: Long): AppResult<List<EnrolledCourse>> {
        // mapNotNull drops entries the mapper rejects, so the list can be shorter than the server
        // response.
        return when (val result = safeApiCaller.call { enrollmentApi.getEnrolledCourses(userId) }) {
            is AppResult.Success -> AppResult.Success(result.data.mapNotNull(CourseMappers::mapEnrolled))
            is AppResult.Error -> result
        }
    }

    suspend fun startTrial(courseId: Long): AppResult<Unit> {
        // The response body is ignored; only whether the call succeeded is returned.
        return when (val result = safeApiCaller.call {
            enrollmentApi.startTrial(TrialEnrollRequestDto(courseId))
        }) {
            is AppResult.Success -> AppResult.Success(Unit)
            is AppResult.Error -> result
        }
    }

    suspend fun checkoutCourse(courseId: Long): AppResult<String> {
        // The order holds a single item with installments off. An API error keeps its message and
        // code, and a success with no orderCode becomes orderCreateFailed; in both cases checkout
        // is never called.
        val orderCode = when (
            val createResult = safeApiCaller.call {
                orderApi.createOrder(
                    OrderCreateRequestDto(
                        listOf(OrderItemRequestDto(courseId = courseId, installmentFlag = false))
                    )
                )
            }
        ) {
            is AppResult.Success -> createResult.data.orderCode
            is AppResult.Error -> return AppResult.Error(createResult.message, createResult.code)
        } ?: return AppResult.Error(text(L10nKey.orderCreateFailed))

        return when (
            val checkoutResult = safeApiCaller.call {
                orderApi.checkoutOrder(OrderCheckoutRequestDto(orderCode))
            }
        ) {
            is AppResult.Success -> {
                // A checkout that succeeds but carries no paymentUrl is still reported as a
                // paymentLinkFailed error.
                val paymentUrl = checkoutResult.data.paymentUrl
                    ?: return AppResult.Error(text(L10nKey.paymentLinkFailed))
                AppResult.Success(paymentUrl)
            }

            is AppResult.Error -> checkoutResult
        }
    }

    private fun AppResult<CoursePageDto>.toCoursePage(): AppResult<CoursePage> {
        return when (this) {
            is AppResult.Success -> AppResult.Success(CourseMappers.mapPage(data, text(L10nKey.free)))
            is AppResult.Error -> this
        }
    }

    /**
     * The language is read at each call, so messages follow whatever language is current at that
     * moment.
     */
    private fun text(key: L10nKey): String = L10n.text(key, languageStore.current)

    private companion object {
        // Fixed page size sent with every published-courses request.
        const val PAGE_SIZE = 20
    }
}
