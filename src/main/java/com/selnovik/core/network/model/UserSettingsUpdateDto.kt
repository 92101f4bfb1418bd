/*
 * Carries fourteen Boolean flags under the same JSON names the UserSettingsDto adapter uses, all
 * non-null with no defaults; the annotation has Moshi generate its JSON adapter.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSettingsUpdateDto(
  val showFullName: Boolean,
  val showEmail: Boolean,
  val showPhone: Boolean,
  val showAvatar: Boolean,
  val showBirthdate: Boolean,
  val showLearningProcess: Boolean,
  val showQuizResult: Boolean,
  val showBadge: Boolean,
  val showCertificate: Boolean,
  val notifLearningProcess: Boolean,
  val notifNewQuiz: Boolean,
  val notifLatestPost: Boolean,
  val notifNewDeviceAccess: Boolean,
  val notifChatPush: Boolean,
)
