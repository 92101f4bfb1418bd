package com.selnovik.feature.home.interview

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.InterviewCheckoutRequestDto
import com.selnovik.core.network.model.OrderCheckoutResponseDto

/**
 * Nothing is sent until the lambda is invoked; each invocation sends again.
 */
internal fun InterviewRepository.checkoutRequest(plan: String): suspend () -> ApiResponse<OrderCheckoutResponseDto> =
    suspend { api.checkout(InterviewCheckoutRequestDto(plan)) }
