/*
 * Checkout response whose payment URL defaults to null when absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCheckoutResponseDto(
  val paymentUrl: String? = null,
)
