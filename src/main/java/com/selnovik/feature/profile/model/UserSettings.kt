/*
 * Holds privacy visibility flags and notification toggles as plain booleans, each defaulting to
 * false, so a no-argument instance has every flag off.
 */
package com.selnovik.feature.profile.model

data class UserSettings(
    // PRIVACY
    val showFullName: Boolean = false,
    val showEmail: Boolean = false,
    val showPhone: Boolean = false,
    val showAvatar: Boolean = false,
    val showBirthdate: Boolean = false,

    val showLearningProcess: Boolean = false,
    val showQuizResult: Boolean = false,
    val showBadge: Boolean = false,
    val showCertificate: Boolean = false,

    // NOTI.
    val notifLearningProcess: Boolean = false,
    val notifNewQuiz: Boolean = false,
    val notifLatestPost: Boolean = false,
    val notifNewDeviceAccess: Boolean = false,
    val notifChatPush: Boolean = false
) {
    /**
     * Returns this same instance unchanged, so the settings object itself serves as the update
     * payload.
     */
    fun toUpdatePayload() = this
}
