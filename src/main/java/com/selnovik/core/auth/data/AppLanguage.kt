/*
 * Maps stored language codes to a fixed set of languages, with one default used whenever a code is
 * missing or unrecognised.
 */
package com.selnovik.core.auth.data

/** Supported languages with their codes, display titles and flags. */
enum class AppLanguage(val code: String, val title: String, val flag: String) {
    Vietnamese("vi", "Tiếng Việt", "🇻🇳"),
    English("en", "English", "🇬🇧"),
    French("fr", "Français", "🇫🇷"),
    Spanish("es", "Español", "🇪🇸"),
    Portuguese("pt", "Português", "🇵🇹"),
    Italian("it", "Italiano", "🇮🇹"),
    Chinese("zh", "中文", "🇨🇳");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, "EN" or "de" all yield Vietnamese.
         */
        fun fromCode(code: String?): AppLanguage =
            entries.firstOrNull { it.code == code } ?: Vietnamese
    }
}
