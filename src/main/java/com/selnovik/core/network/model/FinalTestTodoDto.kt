/*
 * Two optional fields, both null when their keys are absent.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinalTestTodoDto(
  val finalTestId: Long? = null,
  val course: FinalTestCourseDto? = null,
)
