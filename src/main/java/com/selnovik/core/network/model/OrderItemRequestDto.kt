/*
 * One order line: a course id and its installmentFlag value, both required.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderItemRequestDto(val courseId: Long, val installmentFlag: Boolean)
