/*
 * Loads a user's profile, certificates, enrolled-course count, earned badges and settings from the
 * network APIs, and saves settings back. Each load runs its API call through safeApiCaller, passes
 * an Error result through unchanged, and maps a Success payload into a feature model with a
 * private converter. Converters drop records that lack required fields, and fallback labels come
 * from L10n in the current content language. Settings are read with missing flags turned to false
 * and written back as a full set of flags.
 */
package com.selnovik.feature.profile.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.BadgeApi
import com.selnovik.core.network.api.CertificateApi
import com.selnovik.core.network.api.EnrollmentApi
import com.selnovik.core.network.api.UserApi
import com.selnovik.core.network.api.UserSettingsApi
import com.selnovik.core.network.model.CertificateDto
import com.selnovik.core.network.model.UserBadgeDto
import com.selnovik.core.network.model.UserDetailDto
import com.selnovik.core.network.model.UserSettingsDto
import com.selnovik.core.network.model.UserSettingsUpdateDto
import com.selnovik.feature.profile.model.UserBadge
import com.selnovik.feature.profile.model.UserCertificate
import com.selnovik.feature.profile.model.UserProfile
import com.selnovik.feature.profile.model.UserSettings

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileRepository @Inject constructor(
    private val userApi: UserApi,
    private val certificateApi: CertificateApi,
    private val userSettingsApi: UserSettingsApi,
    private val enrollmentApi: EnrollmentApi,
    private val badgeApi: BadgeApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
) {
    /**
     * Reads languageStore.current on every call, so each fallback label uses whatever language is
     * selected when a result is mapped, not when the repository was created.
     */
    private fun text(key: L10nKey): String =
        L10n.text(key, languageStore.current)

    /**
     * A Success whose detail lacks an id or username becomes an Error with the localized
     * profileLoadFailed message; the return inside the elvis leaves loadProfile directly.
     */
    suspend fun loadProfile(userId: Long): AppResult<UserProfile> {
        return when (val r = safeApiCaller.call { userApi.getUserDetail(userId) }) {
            is AppResult.Success -> AppResult.Success(
                r.data.toProfile() ?: return AppResult.Error(
                    text(L10nKey.profileLoadFailed),
                ),
            )
            is AppResult.Error -> r
        }
    }

    /**
     * Counts every certificate row the API returns, including rows that loadCertificates would
     * skip for missing fields, so the two can differ.
     */
    suspend fun loadCertificateCount(userId: Long): AppResult<Int> =
        when (val r = safeApiCaller.call { certificateApi.getAllCertificates(userId) }) {
            is AppResult.Success -> AppResult.Success(r.data.size)
            is AppResult.Error -> r
        }

    suspend fun loadEnrolledCourseCount(userId: Long): AppResult<Int> =
        when (val r = safeApiCaller.call { enrollmentApi.getEnrolledCourses(userId) }) {
            is AppResult.Success -> AppResult.Success(r.data.size)
            is AppResult.Error -> r
        }

    /**
     * Revoked or unnamed rows are skipped, then distinctBy keeps only the first badge for each
     * code; for example, two rows both with code "gold" yield one badge.
     */
    suspend fun loadBadges(userId: Long): AppResult<List<UserBadge>> =
        when (val r = safeApiCaller.call { badgeApi.earnedBadges(userId) }) {
            is AppResult.Success -> AppResult.Success(
                buildList {
                    r.data.forEach { row ->
                        mapBadge(row)?.let(::add)
                    }
                }.distinctBy { it.code },
            )
            is AppResult.Error -> r
        }

    suspend fun loadCertificates(userId: Long): AppResult<List<UserCertificate>> =
        when (val r = safeApiCaller.call { certificateApi.getAllCertificates(userId) }) {
            is AppResult.Success -> AppResult.Success(
                r.data.mapNotNull { it.toUserCertificate() },
            )
            is AppResult.Error -> r
        }

    suspend fun loadSettings(userId: Long): AppResult<UserSettings> =
        when (val r = safeApiCaller.call { userSettingsApi.getUserSettings(userId) }) {
            is AppResult.Success -> AppResult.Success(r.data.toSettings())
            is AppResult.Error -> r
        }

    /**
     * All fourteen flags are sent on every save, so the caller must pass a complete UserSettings,
     * usually one obtained from loadSettings.
     */
    suspend fun saveSettings(userId: Long, settings: UserSettings): AppResult<Unit> {
        val payload = UserSettingsUpdateDto(
            showFullName = settings.showFullName,
            showEmail = settings.showEmail,
            showPhone = settings.showPhone,
            showAvatar = settings.showAvatar,
            showBirthdate = settings.showBirthdate,
            showLearningProcess = settings.showLearningProcess,
            showQuizResult = settings.showQuizResult,
            showBadge = settings.showBadge,
            showCertificate = settings.showCertificate,
            notifLearningProcess = settings.notifLearningProcess,
            notifNewQuiz = settings.notifNewQuiz,
            notifLatestPost = settings.notifLatestPost,
            notifNewDeviceAccess = settings.notifNewDeviceAccess,
            notifChatPush = settings.notifChatPush,
        )
        // callMutation gives back AppResult<Unit>, so the caller learns only success or failure,
        // not the stored settings.
        return safeApiCaller.callMutation {
            userSettingsApi.updateUserSettings(userId, payload)
        }
    }

    /**
     * Returns null when id or username is missing; a missing fullName falls back to the username.
     */
    private fun UserDetailDto.toProfile(): UserProfile? {
        val id = this.id ?: return null
        val username = this.username ?: return null
        return UserProfile(
            id = id,
            fullName = this.fullName ?: username,
            username = username,
            email = this.email,
            phone = this.phone,
            avatarUrl = this.avatarUrl,
            refCode = this.refCode,
        )
    }

    /**
     * The status check ignores case, so "revoked" and "Revoked" are also dropped. A name that is
     * blank after trimming makes the row unusable.
     */
    private fun mapBadge(row: UserBadgeDto): UserBadge? {
        if (row.status.equals("REVOKED", ignoreCase = true)) return null
        val def = row.badge ?: return null
        val name = def.name?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // A blank or missing code falls back to the name: code "  " with name "Gold" gives code
        // "Gold", which then acts as the dedup key in loadBadges.
        val code = def.code?.trim().orEmpty().ifBlank { name }
        // A description equal to the name ignoring case is dropped; for example, name "Gold" with
        // description "gold" gives a null description.
        val description = def.description?.trim()
            ?.takeIf { it.isNotEmpty() && !it.equals(name, ignoreCase = true) }
        return UserBadge(code = code, name = name, description = description)
    }

    /**
     * Rows missing id, certCode, certUrl or issuedAt are discarded, because loadCertificates uses
     * mapNotNull.
     */
    private fun CertificateDto.toUserCertificate(): UserCertificate? {
        val id = id ?: return null
        val code = certCode ?: return null
        val url = certUrl ?: return null
        val issued = issuedAt ?: return null
        // Picks the first non-blank trimmed value among fullName, then username, then the
        // localized "student" label; for example, fullName "  " with username "ann" gives "ann".
        val studentName = student?.fullName?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: student?.username?.trim()
                ?.takeIf { it.isNotEmpty() }
            ?: text(L10nKey.student)
        // A missing course title is replaced with the localized "courses" label.
        return UserCertificate(
            id = id,
            studentName = studentName,
            courseTitle = course?.title ?: text(L10nKey.courses),
            certCode = code,
            certUrl = url,
            issuedAt = issued,
        )
    }

    /**
     * Every flag absent from the response becomes false, so a later saveSettings sends an explicit
     * false for it.
     */
    private fun UserSettingsDto.toSettings(): UserSettings =
        UserSettings(
            showFullName = showFullName ?: false,
            showEmail = showEmail ?: false,
            showPhone = showPhone ?: false,
            showAvatar = showAvatar ?: false,
            showBirthdate = showBirthdate ?: false,
            showLearningProcess = showLearningProcess ?: false,
            showQuizResult = showQuizResult ?: false,
            showBadge = showBadge ?: false,
            showCertificate = showCertificate ?: false,
            notifLearningProcess = notifLearningProcess ?: false,
            notifNewQuiz = notifNewQuiz ?: false,
            notifLatestPost = notifLatestPost ?: false,
            notifNewDeviceAccess = notifNewDeviceAccess ?: false,
            notifChatPush = notifChatPush ?: false,
        )
}
