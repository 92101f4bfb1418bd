/*
 * Creates orders and checks them out through two POST endpoints, each wrapping its DTO in
 * ApiResponse.
 */
package com.selnovik.core.network.api

import com.selnovik.core.network.model.ApiResponse
import com.selnovik.core.network.model.OrderCheckoutRequestDto
import com.selnovik.core.network.model.OrderCheckoutResponseDto
import com.selnovik.core.network.model.OrderCreateRequestDto
import com.selnovik.core.network.model.OrderCreateResponseDto
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderApi {

    @POST("orders/create")
    suspend fun createOrder(@Body body: OrderCreateRequestDto): ApiResponse<OrderCreateResponseDto>

    /**
     * Returns the same OrderCheckoutResponseDto type as the interview-practice checkout call.
     */
    @POST("orders/checkout")
    suspend fun checkoutOrder(@Body body: OrderCheckoutRequestDto): ApiResponse<OrderCheckoutResponseDto>
}
