/*
 * Turns a raw published-at string into a dd/MM/yyyy date by trying an offset timestamp, then an
 * instant, then a leading yyyy-MM-dd; blank or unparseable input gives null.
 */
package com.selnovik.feature.articles.ui

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal object ArticleDateFormatter {

    private val outputFormatter =
        DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale("vi", "VN"))

    fun formatPublishedAt(raw: String?): String? {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        // Timestamps are shifted into the device zone before the day is taken, so the shown day
        // may differ from the one written in the string.
        val zone = ZoneId.systemDefault()
        val date = runCatching {
            OffsetDateTime.parse(value).atZoneSameInstant(zone).toLocalDate()
        }.recoverCatching {
            Instant.parse(value).atZone(zone).toLocalDate()
        }.recoverCatching {
            LocalDate.parse(value.take(10))
        }.getOrNull() ?: return null
        return date.format(outputFormatter)
    }
}
