/*
 * Holds a user's nullable profile visibility and notification flags; every field defaults to null,
 * so missing JSON keys stay null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonClass

/**
 * Lets Moshi use a code-generated adapter instead of reflection for this class.
 */
@JsonClass(generateAdapter = true)
data class UserSettingsDto(
    val showFullName: Boolean? = null,
    val showEmail: Boolean? = null,
    val showPhone: Boolean? = null,
    val showAvatar: Boolean? = null,
    val showBirthdate: Boolean? = null,
    val showLearningProcess: Boolean? = null,
    val showQuizResult: Boolean? = null,
    val showBadge: Boolean? = null,
    val showCertificate: Boolean? = null,
    val notifLearningProcess: Boolean? = null,
    val notifNewQuiz: Boolean? = null,
    val notifLatestPost: Boolean? = null,
    val notifNewDeviceAccess: Boolean? = null,
    val notifChatPush: Boolean? = null,
)
