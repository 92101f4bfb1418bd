// Stands for: the server's profile endpoints - a user's detail, certificates (those issued by the
// courses stand-in's final tests), earned badges, and privacy/notification settings (get and update).
// The enrolled courses the profile counts are served by CoursesEndpoints.kt.
package com.selnovik.stubs

import com.selnovik.core.network.model.BadgeDefinitionDto
import com.selnovik.core.network.model.CertificateCourseDto
import com.selnovik.core.network.model.CertificateDto
import com.selnovik.core.network.model.CertificateStudentDto
import com.selnovik.core.network.model.UserBadgeDto
import com.selnovik.core.network.model.UserDetailDto
import com.selnovik.core.network.model.UserSettingsDto
import com.selnovik.core.network.model.UserSettingsUpdateDto

/** Per-user badge awards and settings. */
class ProfileState {
    /** Badge awards as the server stores them, including revoked ones and repeated awards. */
    val badges = mutableMapOf<Long, MutableList<UserBadgeDto>>()
    val settings = mutableMapOf<Long, UserSettingsDto>()
    /** Set by tests only: settings updates then fail as during a server outage (503). */
    var settingsOutage = false
}

val StubServer.profiles: ProfileState get() = state { ProfileState() }

/** The seed student's badges: one revoked, one awarded twice, one whose definition has no name. */
private fun seedBadges(): MutableList<UserBadgeDto> = mutableListOf(
    UserBadgeDto("ACTIVE", BadgeDefinitionDto("FIRST_COURSE", "First course", "Finished a first course")),
    UserBadgeDto("ACTIVE", BadgeDefinitionDto("STREAK_7", "7-day streak", "Studied seven days in a row")),
    UserBadgeDto("ACTIVE", BadgeDefinitionDto("STREAK_7", "7-day streak", "Studied seven days in a row")),
    UserBadgeDto("REVOKED", BadgeDefinitionDto("QUIZ_MASTER", "Quiz master", "Passed ten quizzes")),
    UserBadgeDto("ACTIVE", BadgeDefinitionDto("HIDDEN", null, "A definition without a name")),
)

/** Answers 403 unless the caller asks about their own account. */
private fun Call.requireOwner(userId: Long): StubUser {
    val me = user()
    if (me.id != userId) forbidden("Not your account")
    return me
}

fun StubServer.registerProfile() {
    profiles.badges[user("student").id] = seedBadges()

    get("users/{userId}/detail") {
        user()
        val u = userById(longParam("userId")) ?: notFound("No such user")
        UserDetailDto(
            id = u.id, firstName = u.firstName, lastName = u.lastName, fullName = "${u.lastName} ${u.firstName}",
            username = u.username, avatarUrl = u.avatarUrl, email = u.email, phone = u.phone, status = "ACTIVE",
            type = "STUDENT", twoFactorEnabled = u.twoFactorEnabled, refCode = "SV${u.id}", emailVerified = true,
        )
    }
    get("certificates/all") {
        val me = requireOwner(longQuery("userId") ?: badRequest("userId is required"))
        courses.certificates.filter { it.userId == me.id }.map { cert ->
            val course = courses.courses.find { it.id == cert.courseId }
            CertificateDto(
                id = cert.id,
                student = CertificateStudentDto(me.id, me.username, "${me.lastName} ${me.firstName}", me.avatarUrl),
                course = course?.let { CertificateCourseDto(it.id, it.title, it.slug, null) },
                certCode = cert.code,
                certUrl = "https://files.selnovik.test/certificates/${cert.code}.pdf",
                issuedAt = cert.issuedAt.toString(),
            )
        }
    }
    get("badges/all") {
        val me = requireOwner(longQuery("userId") ?: badRequest("userId is required"))
        profiles.badges[me.id].orEmpty()
    }
    get("settings/user/{userId}") {
        val me = requireOwner(longParam("userId"))
        profiles.settings.getOrPut(me.id) { UserSettingsDto(showFullName = true, showAvatar = true, notifChatPush = true) }
    }
    put("settings/user/{userId}") {
        val me = requireOwner(longParam("userId"))
        val b = body<UserSettingsUpdateDto>()
        if (profiles.settingsOutage) fail(503, "SERVICE_UNAVAILABLE", "Settings are unavailable, try again later")
        profiles.settings[me.id] = UserSettingsDto(
            b.showFullName, b.showEmail, b.showPhone, b.showAvatar, b.showBirthdate, b.showLearningProcess,
            b.showQuizResult, b.showBadge, b.showCertificate, b.notifLearningProcess, b.notifNewQuiz,
            b.notifLatestPost, b.notifNewDeviceAccess, b.notifChatPush,
        )
        Unit
    }
}
