/*
 * Checks every language's table in L10n against every L10nKey, and collects all problems before
 * one assertion so a single run reports them all. A key counts as missing when its table has no
 * text for it. Otherwise its format specifiers, sorted, must equal those of the Vietnamese
 * reference text.
 */
package com.selnovik.core.auth.l10n

import com.selnovik.core.auth.data.AppLanguage
import org.junit.Assert.assertTrue
import org.junit.Test

class L10nTablesTest {

    /** A `String.format` specifier such as `%s`, `%1$s`, `%.1f` or `%%`. */
    private val specifier = Regex("""%(\d+\$)?[-#+ 0,(<]*\d*(\.\d+)?[a-zA-Z%]""")

    /**
     * Sorting makes the comparison ignore order, so positional forms such as %1$s and %2$s may
     * swap places between languages.
     */
    private fun specifiers(text: String): List<String> =
        specifier.findAll(text).map { it.value }.sorted().toList()

    @Test
    fun everyLanguageHasEveryKeyWithTheVietnamesePlaceholders() {
        val problems = mutableListOf<String>()
        for (language in AppLanguage.entries) {
            val table = L10n.tables[language]
            if (table == null) {
                problems += "$language: no table"
                continue
            }
            for (key in L10nKey.entries) {
                val text = table[key]
                val reference = vietnameseTexts[key]
                when {
                    text == null -> problems += "$language.$key: missing"
                    // A key with no Vietnamese reference is only checked for presence.
                    reference != null && specifiers(text) != specifiers(reference) ->
                        problems += "$language.$key: placeholders ${specifiers(text)} differ from vi ${specifiers(reference)}"
                }
            }
        }
        // The joined list is the failure message, one problem per line.
        assertTrue(problems.joinToString("\n"), problems.isEmpty())
    }
}
