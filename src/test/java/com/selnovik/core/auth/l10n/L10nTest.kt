package com.selnovik.core.auth.l10n

import com.selnovik.core.auth.data.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** L10n's fallback (asked language -> Vietnamese -> key name) and format's placeholders, whatever the tables hold. */
class L10nTest {
    @Test fun missingTextFallsBackToVietnameseThenKeyName() {
        L10nKey.entries.forEach { key ->
            val vietnamese = vietnameseTexts[key] ?: key.name
            assertEquals(vietnamese, L10n.text(key, AppLanguage.Vietnamese))
            assertEquals(englishTexts[key] ?: vietnamese, L10n.text(key, AppLanguage.English))
            assertEquals(chineseTexts[key] ?: vietnamese, L10n.text(key, AppLanguage.Chinese))
        }
    }

    @Test fun formatFillsPlaceholdersOfTheFallbackText() {
        val onlyStrings = Regex("%(?!(\\d\\$)?s)")
        L10nKey.entries.filter { key -> L10n.text(key, AppLanguage.English).let { "%" in it && !onlyStrings.containsMatchIn(it) } }
            .forEach { key ->
                val text = L10n.format(key, AppLanguage.English, "«a»", "«b»", "«c»")
                assertTrue(text, "«a»" in text && !text.contains(Regex("%(\\d\\$)?s")))
            }
    }
}
