/*
 * Request body holding one required exchange code string, with no default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OAuthExchangeRequest(
  val exchangeCode: String
)
