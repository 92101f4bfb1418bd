/*
 * Picks a color set for a category label and draws it as a rounded, outlined badge. CategoryBadge
 * reads the system dark setting and asks categoryBadgeTone for a CategoryBadgeTone. That function
 * normalizes the name and looks it up in a curated map. If there is no exact match, it tries the
 * longest known parent prefix, and failing that it hashes the key into a ten-color palette. The
 * light and dark tables run in parallel, so a name gets the matching hue in both themes.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import java.text.Normalizer

@Composable
fun CategoryBadge(name: String, modifier: Modifier = Modifier) {
    val dark = isSystemInDarkTheme()
    // Keyed on name and theme, so the lookup reruns only when one of them changes.
    val tone = remember(name, dark) { categoryBadgeTone(name, dark) }
    // The border and the Surface use the same 8dp rounded shape, so the outline follows the
    // clipped corners.
    Surface(
        modifier = modifier.border(
            width = 1.dp,
            color = tone.outline,
            shape = RoundedCornerShape(8.dp)
        ),
        shape = RoundedCornerShape(8.dp),
        color = tone.container
    ) {
        Text(
            text = name,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = tone.content,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

private val palette = listOf(
    tone(0xFFFFEDD5, 0xFFC2410C), // orange
    tone(0xFFDBEAFE, 0xFF1D4ED8), // blue
    tone(0xFFBBF7D0, 0xFF15803D), // green
    tone(0xFFFBCFE8, 0xFFBE185D), // pink
    tone(0xFFFEF08A, 0xFFA16207), // yellow
    tone(0xFFE9D5FF, 0xFF7E22CE), // purple
    tone(0xFF99F6E4, 0xFF0F766E), // teal
    tone(0xFFFECACA, 0xFFB91C1C), // red
    tone(0xFFD9F99D, 0xFF4D7C0F), // lime
    tone(0xFFC7D2FE, 0xFF4338CA) // indigo
)

/**
 * Must keep the same order and size as palette. The curated maps index both lists by position, and
 * the fallback index is taken modulo the list size, so a name lands on the same hue in either
 * theme.
 */
private val paletteDark = listOf(
    tone(0xFF7C2D12, 0xFFFDBA74), // orange
    tone(0xFF1E3A8A, 0xFF93C5FD), // blue
    tone(0xFF14532D, 0xFF86EFAC), // green
    tone(0xFF9D174D, 0xFFF9A8D4), // pink
    tone(0xFF854D0E, 0xFFFDE047), // yellow
    tone(0xFF6B21A8, 0xFFD8B4FE), // purple
    tone(0xFF115E59, 0xFF5EEAD4), // teal
    tone(0xFF991B1B, 0xFFFCA5A5), // red
    tone(0xFF3F6212, 0xFFBEF264), // lime
    tone(0xFF3730A3, 0xFFA5B4FC) // indigo
)

private val slate = tone(0xFFE2E8F0, 0xFF334155)
/**
 * Uses the same two colors as slate, swapped, which gives a dark fill with light text.
 */
private val slateDark = tone(0xFF334155, 0xFFE2E8F0)

// Curated tones for common categories. Unknown names still get a
// stable color from the 10-color fallback palette above.
private val knownCategoryTones = mapOf(
    "java-core" to palette[0],
    "java" to palette[0],
    "docker" to palette[1],
    "spring-boot" to palette[2],
    "spring" to palette[2],
    "networking" to palette[3],
    "network" to palette[3],
    "linux" to palette[6],
    "microservices" to palette[5],
    "microservice" to palette[5],
    "database" to palette[9],
    "devops" to palette[8],
    "nosql" to palette[7],
    "tin-tuc" to palette[3],
    "cong-nghe" to palette[9],
    "others" to slate,
    "khac" to slate,
    "bai-viet" to slate
)

/**
 * Must list the same keys as knownCategoryTones. Keys are compared after normalizeCategoryKey, so
 * they only match if written lowercase, hyphenated and without diacritics.
 */
private val knownCategoryTonesDark = mapOf(
    "java-core" to paletteDark[0],
    "java" to paletteDark[0],
    "docker" to paletteDark[1],
    "spring-boot" to paletteDark[2],
    "spring" to paletteDark[2],
    "networking" to paletteDark[3],
    "network" to paletteDark[3],
    "linux" to paletteDark[6],
    "microservices" to paletteDark[5],
    "microservice" to paletteDark[5],
    "database" to paletteDark[9],
    "devops" to paletteDark[8],
    "nosql" to paletteDark[7],
    "tin-tuc" to paletteDark[3],
    "cong-nghe" to paletteDark[9],
    "others" to slateDark,
    "khac" to slateDark,
    "bai-viet" to slateDark
)

fun categoryBadgeTone(
    name: String,
    dark: Boolean = false
): CategoryBadgeTone {
    val key = normalizeCategoryKey(name)
    val known = if (dark) knownCategoryTonesDark else knownCategoryTones
    val fallback = if (dark) paletteDark else palette

    // An exact hit returns at once. Otherwise the longest known key that is a hyphen-bounded
    // prefix wins: "spring-boot-data" picks spring-boot over spring, while "javascript" matches
    // nothing and falls through to the hash.
    known[key]?.let { return it }

    // Keep a known parent tone even when the key adds a subtopic
    // suffix, for example java -> java-generics.
    return known.keys
        .filter { key == it || key.startsWith("$it-") }
        .maxByOrNull { it.length }
        ?.let { known.getValue(it) }
        ?: fallback[stableIndex(key, fallback.size)]
}

/**
 * NFD splits accented letters into a base letter plus combining marks, which are then stripped.
 * 'đ' does not decompose, so it is mapped by hand. Runs of whitespace or underscores become one
 * hyphen, so "Tin Tức" becomes "tin-tuc".
 */
fun normalizeCategoryKey(name: String): String =
    Normalizer.normalize(name.trim().lowercase(), Normalizer.Form.NFD)
        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        .replace('đ', 'd')
        .replace("[\\s_]+".toRegex(), "-")

/**
 * Computes a 31-based rolling hash; overflow wraps. Masking the sign bit keeps the index
 * non-negative. For "ab": 31*97+98 = 3105, and 3105 % 10 = 5.
 */
private fun stableIndex(key: String, size: Int): Int {
    var hash = 0
    for (char in key) hash = 31 * hash + char.code
    return (hash and Int.MAX_VALUE) % size
}

/**
 * Converting the Long to Int keeps the 32-bit ARGB value. The outline is the content color at 35%
 * alpha.
 */
private fun tone(container: Long, content: Long): CategoryBadgeTone =
    CategoryBadgeTone(
        container = Color(container.toInt()),
        content = Color(content.toInt()),
        outline = Color(content.toInt()).copy(alpha = 0.35f)
    )
