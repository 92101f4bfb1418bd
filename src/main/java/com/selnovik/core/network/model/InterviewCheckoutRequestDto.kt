/*
 * Request body holding the single required plan string.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class InterviewCheckoutRequestDto(
  public val plan: String,
)
