/*
 * Request body listing the order items and an optional discount code.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCreateRequestDto(val items: List<OrderItemRequestDto>, val discountCode: String? = null)
