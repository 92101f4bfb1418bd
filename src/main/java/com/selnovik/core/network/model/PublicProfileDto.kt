/*
 * Public profile payload; every field is nullable and defaults to null, so any subset of keys may
 * be missing from the JSON.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicProfileDto(
  val username: String? = null,
  val displayName: String? = null,
  val avatarUrl: String? = null,
  val completedCourses: List<PublicProfileCourseDto>? = null,
  val certificates: List<PublicProfileCertificateDto>? = null,
  val badges: List<PublicProfileBadgeDto>? = null,
)
