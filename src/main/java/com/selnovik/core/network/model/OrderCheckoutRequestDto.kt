/*
 * Checkout request body carrying one required order code string.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCheckoutRequestDto(
  val orderCode: String,
)
