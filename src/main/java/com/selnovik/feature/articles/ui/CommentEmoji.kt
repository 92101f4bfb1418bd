/*
 * Supplies grouped emojis for a comment picker and a quick row taken from the first group. insert
 * appends an emoji to a draft, and isEmojiOnly decides whether a comment is just a few emojis,
 * using a cluster regex built once when the object loads.
 */
package com.selnovik.feature.articles.ui

import com.selnovik.core.auth.l10n.L10nKey

import kotlin.text.Regex

object CommentEmoji {
    val groups: List<CommentEmojiGroup> = listOf(
        CommentEmojiGroup(
            "often",
            L10nKey.emojiOften,
            "⭐",
            listOf(
                "👍", "❤️", "😂", "🔥", "🎉", "👏", "🙏", "💯", "😍", "😮",
                "😢", "🤔", "✅", "⭐", "☕", "📚", "💪", "🚀", "💡", "🎯"
            )
        ),
        CommentEmojiGroup(
            "face",
            L10nKey.emojiFace,
            "😊",
            listOf(
                "😀", "😃", "😄", "😁", "😆", "😅", "🤣", "😂", "🙂", "😉",
                "😊", "😇", "🥰", "😍", "🤩", "😘", "😋", "😜", "🤗", "🤔",
                "😐", "😏", "😒", "🙄", "😌", "😔", "😴", "😷", "🤯", "😎",
                "🥳", "🥺", "😢", "😭", "😤", "😡", "😱", "😰"
            )
        ),
        CommentEmojiGroup(
            "hand",
            L10nKey.emojiHand,
            "👋",
            listOf(
                "👋", "👌", "✌️", "🤞", "🤟", "🤘", "👍", "👎", "👏", "🙌",
                "🤝", "🙏", "💪", "✍️"
            )
        ),
        CommentEmojiGroup(
            "study",
            L10nKey.emojiStudy,
            "📚",
            listOf(
                "📚", "📖", "📝", "✏️", "💻", "☕", "✅", "⭐", "💡", "🧠",
                "🎯", "🚀", "📌", "🔍", "✨", "🎓", "🏆", "⏰", "💬", "🙌"
            )
        )
    )

    /**
     * Depends on the "often" group staying first in groups.
     */
    val quick: List<String> = groups.first().emojis.take(8)

    /**
     * An empty draft yields the emoji alone. A space is added only after characters up to 0x2300,
     * so "Hay" becomes "Hay 👍". A draft that ends in an emoji ends with a surrogate or selector
     * above that limit, so the new emoji is appended directly.
     */
    fun insert(emoji: String, draft: String): String {
        val last = draft.lastOrNull() ?: return emoji
        return when {
            last.isWhitespace() -> draft + emoji
            last.code <= 0x2300 -> "$draft $emoji"
            else -> draft + emoji
        }
    }

    // Android before 9 (ICU < 62) and the JVM's regex lack Extended_Pictographic; there the
    // "other symbol" category stands in for it.
    private val pictographic = runCatching { Regex("\\p{Extended_Pictographic}") }
        .fold({ "\\p{Extended_Pictographic}" }, { "\\p{So}" })

    /**
     * Matches one pictograph with an optional variation selector, plus any zero-width-joined
     * pictographs, or a keycap such as "1️⃣".
     */
    private val emojiCluster = Regex(
        "(?:$pictographic(?:\\uFE0F|\\uFE0E)?" +
            "(?:\\u200D$pictographic(?:\\uFE0F|\\uFE0E)?)*" +
            "|[#*0-9]\\uFE0F?\\u20E3)"
    )

    /**
     * findAll skips unmatched text, so comparing the joined matches to the compact string ensures
     * nothing else is present. "👍 🔥" gives true, "ok 👍" gives false, and seven emojis exceed the
     * limit of six.
     */
    fun isEmojiOnly(raw: String): Boolean {
        val compact = raw.replace(Regex("\\s+"), "")
        if (compact.isEmpty()) return false
        val matches = emojiCluster.findAll(compact).toList()
        return matches.isNotEmpty() &&
            matches.size <= 6 &&
            matches.joinToString(separator = "") { it.value } == compact
    }
}
