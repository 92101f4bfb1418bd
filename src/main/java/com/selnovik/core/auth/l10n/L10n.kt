package com.selnovik.core.auth.l10n

import com.selnovik.core.auth.data.AppLanguage
import java.util.Locale

/**
 * The app's on-screen text in each [AppLanguage]. A key with no text in the asked language falls
 * back to Vietnamese, the default language, and then to the key's own name.
 */
object L10n {

    internal val tables: Map<AppLanguage, Map<L10nKey, String>> = mapOf(
        AppLanguage.Vietnamese to vietnameseTexts,
        AppLanguage.English to englishTexts,
        AppLanguage.French to frenchTexts,
        AppLanguage.Spanish to spanishTexts,
        AppLanguage.Portuguese to portugueseTexts,
        AppLanguage.Italian to italianTexts,
        AppLanguage.Chinese to chineseTexts,
    )

    fun text(key: L10nKey, language: AppLanguage): String =
        tables[language]?.get(key) ?: vietnameseTexts[key] ?: key.name

    /** [text] with its `%s` / `%1$s` placeholders filled from [args]. */
    fun format(key: L10nKey, language: AppLanguage, vararg args: Any?): String =
        String.format(Locale.forLanguageTag(language.code), text(key, language), *args)
}
