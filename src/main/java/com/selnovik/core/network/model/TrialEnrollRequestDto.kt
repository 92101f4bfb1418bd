/*
 * Request body holding the required courseId for a trial enrollment.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrialEnrollRequestDto(val courseId: Long)
