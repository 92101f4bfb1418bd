/*
 * Response to creating an order, in which both the id and the code may be absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCreateResponseDto(val orderId: Long? = null, val orderCode: String? = null)
