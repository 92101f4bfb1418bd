package com.selnovik.feature.messages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** The app content language. */
val LocalContentLanguage = staticCompositionLocalOf { AppLanguage.Vietnamese }

/** The current content language; pass it to [L10n.text] to translate feature strings. */
@Composable
fun contentLanguage(): AppLanguage = LocalContentLanguage.current

/** Provides [language] to the tree. */
@Composable
fun ProvideContentLanguage(language: AppLanguage, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentLanguage provides language, content = content)
}

private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")
/**
 * No year in this pattern, so dates from different years can show the same label.
 */
private val dayFormatter = DateTimeFormatter.ofPattern("dd/MM")

/** Parses an ISO-8601 instant string defensively; null/blank/invalid → null. */
fun parseChatInstant(raw: String?): Instant? {
    if (raw.isNullOrBlank()) return null
    return try {
        // Fallback: if Instant.parse rejects the text, try it as a date-time with an explicit
        // offset.
        Instant.parse(raw)
    } catch (e: DateTimeParseException) {
        try {
            OffsetDateTime.parse(raw).toInstant()
        } catch (e1: DateTimeParseException) {
            null
        }
    }
}

/**
 * Conversation-row timestamp: HH:mm time for today, "Yesterday" for the previous day,
 * otherwise a short date. Empty when [instant] is null.
 */
fun formatConversationTime(instant: Instant?, language: AppLanguage): String {
    if (instant == null) return ""
    val zone = ZoneId.systemDefault()
    val date = instant.atZone(zone)
    // Read in the same zone as date, so both sides compare calendar days in one zone.
    val today = LocalDate.now(zone)
    return when (val day = date.toLocalDate()) {
        // The when branches compare whole LocalDate values, so the time of day never affects which
        // label is chosen.
        today -> date.format(timeFormatter)
        // minusDays crosses month and year bounds, e.g. on 1 January this matches 31 December.
        today.minusDays(1) -> L10n.text(L10nKey.yesterday, language)
        else -> date.format(dayFormatter)
    }
}

/** Label for a day separator in the thread: Today / Yesterday / dd/MM/yyyy for older dates. */
fun formatDayLabel(instant: Instant, language: AppLanguage): String {
    val zone = ZoneId.systemDefault()
    val day = instant.atZone(zone).toLocalDate()
    val today = LocalDate.now(zone)
    return when (day) {
        today -> L10n.text(L10nKey.today, language)
        today.minusDays(1) -> L10n.text(L10nKey.yesterday, language)
        else -> day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
    }
}

/** True when both instants fall on the same calendar day in the system zone. */
fun sameChatDay(first: Instant?, second: Instant?): Boolean {
    // A missing instant never matches, even when both are null.
    if (first == null || second == null) return false
    val zone = ZoneId.systemDefault()
    return first.atZone(zone).toLocalDate() == second.atZone(zone).toLocalDate()
}

/** Message timestamp (HH:mm, time only). Empty when null. */
fun formatMessageTime(instant: Instant?): String {
    if (instant == null) return ""
    return instant.atZone(ZoneId.systemDefault()).format(timeFormatter)
}
