/*
 * Splits chat message text into prose and code parts, renders them with Compose, and provides the
 * composer's @mention helpers. parseChatContent cuts the text at ``` fences. An unfenced
 * multi-line message becomes a single code part when the line heuristic in looksLikeSourceCode
 * accepts it. ChatMessageText sends prose to ChatProse, which styles inline code and mentions, and
 * sends code to ChatCodeBlock, which adds a language label and a copy button. The mention helpers
 * use the same regexes and refuse to act when the cursor or text counts as code, so mentions typed
 * in code are neither completed nor detected.
 */
package com.selnovik.feature.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import kotlin.math.ceil
import kotlinx.coroutines.delay

/**
 * Fixed dark palette for code blocks, used whatever the app theme is.
 */
private val CodeBackground = Color(0xFF282C34)
private val CodeHeader = Color(0xFF21252B)
private val CodeText = Color(0xFFABB2BF)
/**
 * Group 1 is a language tag, captured only when a newline follows it directly; group 2 is the
 * body, matched lazily so each block stops at the next ```. For example, "```py\nx\n```" gives
 * "py" and "x\n".
 */
private val FENCE = Regex("```(?:([\\w+#.-]*)[ \\t]*\\r?\\n)?([\\s\\S]*?)```")
private val INLINE = Regex("`[^`\\n]+`")
private val MENTION = Regex("(?<![\\w@])@[\\w.]*\\w")
/**
 * Anchored at the end of the text before the cursor; group 1 is the partly typed name and is empty
 * right after a bare "@".
 */
private val ACTIVE_MENTION = Regex("(?<![\\w@])@([\\w.]*)$")
private val MENTION_ALL = Regex("""(?i)(?<![\w@])@all\b""")
/**
 * This runs to the end of the text when the closing fence is missing, and INLINE_CODE also accepts
 * an empty `` pair, so stripping removes at least what the renderer would treat as code.
 */
private val FENCED_CODE = Regex("```[\\s\\S]*?(```|$)")
private val INLINE_CODE = Regex("`[^`\\n]*`")
private val USERNAME = Regex("[\\w.]+")

fun containsMentionAll(raw: String): Boolean {
    if (raw.isBlank() || looksLikeSourceCode(raw)) return false
    // Code regions become spaces, not empty strings, so text on either side cannot join into a new
    // "@all".
    val prose = raw.replace(FENCED_CODE, " ").replace(INLINE_CODE, " ")
    return MENTION_ALL.containsMatchIn(prose)
}

fun mentionPrefixAt(text: String, cursor: Int): String? {
    val safeCursor = cursor.coerceIn(0, text.length)
    if (text.cursorInsideCode(safeCursor)) return null
    // Returns null when no mention is active, and "" when only "@" has been typed.
    return ACTIVE_MENTION.find(text.substring(0, safeCursor))?.groupValues?.get(1)
}

fun replaceActiveMention(text: String, cursor: Int, username: String): Pair<String, Int>? {
    if (!username.trim().matches(USERNAME)) return null
    val safeCursor = cursor.coerceIn(0, text.length)
    if (text.cursorInsideCode(safeCursor)) return null
    val before = text.substring(0, safeCursor)
    val match = ACTIVE_MENTION.find(before) ?: return null
    val prefix = match.groupValues[1]
    // This is the index of the @. For "hi @jo there" with cursor 6, before is "hi @jo", prefix is
    // "jo", and at = 6 - 2 - 1 = 3.
    val at = before.length - prefix.length - 1
    if (at < 0 || before.getOrNull(at) != '@') return null
    val replacement = "@${username.trim()} "
    // The rest of the text is kept as is, so the example becomes "hi @john  there" with two
    // spaces, and the returned cursor is 3 + 6 = 9.
    val updated = before.substring(0, at) + replacement + text.substring(safeCursor)
    // The edit is rejected rather than producing text longer than 2000 characters.
    if (updated.length > 2000) return null
    return updated to at + replacement.length
}

private fun String.cursorInsideCode(index: Int): Boolean {
    if (looksLikeSourceCode(this)) return true
    // An odd number of ``` markers before the cursor means it sits inside a fenced block.
    var fences = 0
    var search = 0
    while (search < index) {
        // Only markers that start before the cursor count, and the search skips 3 characters after
        // each one, so marker matches never overlap.
        val at = indexOf("```", search)
        if (at < 0 || at >= index) break
        fences++
        search = at + 3
    }
    if (fences % 2 == 1) return true
    // For "`ab`" (range 0..3), cursors 1 to 3 are inside; 0 (before the opening tick) and 4 (after
    // the closing tick) are not.
    return INLINE.findAll(this).any { index > it.range.first && index <= it.range.last }
}

/**
 * True only when the whole message parses to exactly one code part and no prose.
 */
fun isCodeMessage(raw: String): Boolean {
    val parts = parseChatContent(raw)
    return parts.size == 1 && parts[0] is ChatPart.Code
}

/**
 * Renders [text] with inline `code`, @mentions, fenced ``` blocks, and detected
 * source code as a horizontally-scrolling monospace block with a small copy button.
 */
@Composable
fun ChatMessageText(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Parsing is redone only when the text changes, not on every recomposition.
    val parts = remember(text) { parseChatContent(text) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        for (part in parts) {
            when (part) {
                is ChatPart.Prose -> ChatProse(part.value, color)
                is ChatPart.Code -> ChatCodeBlock(part.language, part.value)
            }
        }
    }
}

/** Prose with styled inline `code` and @mentions. */
@Composable
private fun ChatProse(text: String, color: Color) {
    // Without a backtick or an @ there can be no spans, so plain Text skips building an annotated
    // string.
    if (!text.contains('`') && !text.contains('@')) {
        Text(text = text, color = color, style = MaterialTheme.typography.bodyMedium)
        return
    }
    val codeBg = color.copy(alpha = 0.16f)
    // On light text, such as over a dark bubble, the primary colour could be hard to read, so
    // mentions keep the text colour and are told apart by an underline.
    val isLight = color.luminance() > 0.6f
    val mentionColor =
        if (isLight) color else MaterialTheme.colorScheme.primary
    val mentionDecoration = if (isLight) TextDecoration.Underline else null
    val annotated = remember(text, color, mentionColor, mentionDecoration) {
        buildAnnotatedString {
            var cursor = 0
            proseSpans(text).forEach { span ->
                if (span.start < cursor || span.end <= span.start) return@forEach
                if (span.start > cursor) append(text.substring(cursor, span.start))
                when (span.kind) {
                    ProseKind.Code -> {
                        // The backticks are left out: only the characters between them are
                        // appended in monospace.
                        withStyle(
                            SpanStyle(
                                fontFamily = FontFamily.Monospace,
                                fontSize = 13.sp,
                                background = codeBg,
                            ),
                        ) { append(text.substring(span.start + 1, span.end - 1)) }
                    }
                    ProseKind.Mention -> {
                        withStyle(
                            SpanStyle(
                                color = mentionColor,
                                fontWeight = FontWeight.SemiBold,
                                textDecoration = mentionDecoration,
                            ),
                        ) { append(text.substring(span.start, span.end)) }
                    }
                }
                // ProseSpan.end is exclusive, so the next gap of plain text starts exactly here.
                cursor = span.end
            }
            if (cursor < text.length) append(text.substring(cursor))
        }
    }
    Text(text = annotated, color = color, style = MaterialTheme.typography.bodyMedium)
}

private fun proseSpans(text: String): List<ProseSpan> {
    val codeSpans = INLINE.findAll(text)
        .map { ProseSpan(it.range.first, it.range.last + 1, ProseKind.Code) }
        .toList()
    val mentionSpans = MENTION.findAll(text)
        .mapNotNull { match ->
            val range = match.range.first to match.range.last + 1
            // A mention is discarded only when it lies wholly within a code span, which keeps "@x"
            // inside `@x` styled as code.
            val insideCode = codeSpans.any { code ->
                range.first >= code.start && range.second <= code.end
            }
            if (insideCode) null else ProseSpan(range.first, range.second, ProseKind.Mention)
        }
    // Code spans come before mention spans in the list and sortedBy is stable, so the order is
    // stable for ChatProse's overlap check.
    return (codeSpans + mentionSpans).sortedBy { it.start }
}

private enum class ProseKind {
    Code,
    Mention,
}

/**
 * A half-open range [start, end) in the prose string, tagged with how it is styled.
 */
private data class ProseSpan(
    val start: Int,
    val end: Int,
    val kind: ProseKind,
)

@Composable
private fun ChatCodeBlock(language: String, code: String) {
    val clipboard = LocalClipboardManager.current
    val scrollState = rememberScrollState()
    /**
     * Keyed on code, so the copied mark resets when the block shows different code.
     */
    var copied by remember(code) { mutableStateOf(false) }
    /**
     * Restarts whenever copied changes; after a copy it shows the check mark for 1500 ms, then
     * clears it.
     */
    LaunchedEffect(copied) {
        if (copied) {
            delay(1500)
            copied = false
        }
    }
    /**
     * An explicit fence tag wins, then the guessed language, then the fallback "code".
     */
    val label = language.ifBlank { guessLanguage(code) }.ifBlank { "code" }
    Column(
        modifier = Modifier
            .width(IntrinsicSize.Max)
            .widthIn(max = 360.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(CodeBackground),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(CodeHeader)
                .padding(start = 10.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label.uppercase(),
                modifier = Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .clickable {
                        // The raw code is copied, tabs included, not the tab-expanded display
                        // text.
                        clipboard.setText(AnnotatedString(code))
                        copied = true
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (copied) Icons.Outlined.Check else Icons.Outlined.ContentCopy,
                    contentDescription = L10n.text(
                        if (copied) L10nKey.chatCopied else L10nKey.chatCopyCode,
                        contentLanguage(),
                    ),
                    modifier = Modifier.size(14.dp),
                    tint = if (copied) Color(0xFF4ADE80) else Color.White.copy(alpha = 0.7f),
                )
            }
        }
        Text(
            text = code.replace("\t", "  "),
            modifier = Modifier
                .horizontalScroll(scrollState)
                .padding(horizontal = 10.dp, vertical = 8.dp),
            color = CodeText,
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace,
            lineHeight = 20.sp,
        )
    }
}

/**
 * Each line is checked on its own, so ^ means line start. A line counts if it has code
 * punctuation, an operator, at least two spaces of indentation, or a leading keyword (SQL keywords
 * only in upper case).
 */
private val CODE_LINE = Regex(
    "[{}();]|=>|==|!=|::|->|^\\s{2,}\\S|" +
        "^\\s*(import|export|class|def|function|public|private|protected|const|let|var|return" +
        "|if|for|while|switch|#include|package|using|SELECT|INSERT|UPDATE|DELETE)\\b",
)

/** True when [text] reads as multi-line source code rather than prose. */
private fun looksLikeSourceCode(text: String): Boolean {
    // Single-line text is never treated as code, and text containing ``` is left to the fence
    // parser.
    if ('\n' !in text || "```" in text) return false
    val lines = text.split('\n')
    val hits = lines.count { CODE_LINE.containsMatchIn(it) }
    // 3 lines need ceil(1.2) = 2 hits, 7 lines need ceil(2.8) = 3, and 2 lines need max(2, 1) = 2,
    // which is both of them.
    return hits >= maxOf(2, ceil(lines.size * 0.4).toInt())
}

private val JAVA_HINT = Regex(
    "\\b(public|private|protected)\\b[\\s\\w<>,.?]*[(;{]" +
        "|\\bpackage\\s+[\\w.]+;|@\\w+",
)

private fun guessLanguage(code: String): String {
    // Only the first 24 lines are inspected, which bounds the regex work on long pastes.
    val sample = code.lineSequence().take(24).joinToString("\n")
    return when {
        // The Java test runs first, so a sample that matches both patterns is labelled java.
        JAVA_HINT.containsMatchIn(sample) -> "java"
        Regex("\\b(fun|val|var)\\s+\\w+|\\bdata class\\b|\\bwhen\\s*\\(").containsMatchIn(sample) -> "kotlin"
        else -> ""
    }
}

/** Splits [raw] into prose and fenced code parts; unfenced source code becomes a single code part. */
private fun parseChatContent(raw: String): List<ChatPart> {
    if (!raw.contains("```")) {
        if (!looksLikeSourceCode(raw)) return listOf(ChatPart.Prose(raw))
        // Only newlines are trimmed here, so leading indentation on the first line survives.
        return listOf(ChatPart.Code(guessLanguage(raw), raw.trim('\n', '\r')))
    }
    val parts = mutableListOf<ChatPart>()
    var last = 0
    for (match in FENCE.findAll(raw)) {
        // The prose between fences is trimmed of whitespace and dropped when empty.
        if (match.range.first > last) {
            raw.substring(last, match.range.first).trim(' ', '\n', '\r', '\t')
                .takeIf { it.isNotEmpty() }
                ?.let { parts.add(ChatPart.Prose(it)) }
        }
        val language = match.groupValues[1].trim()
        // Only the end is trimmed, so the body keeps its first-line indentation. For
        // "see\n```kt\nval x = 1\n```\nok", the parts are Prose("see"), Code("kt", "val x = 1")
        // and Prose("ok").
        val body = match.groupValues[2].trimEnd(' ', '\n', '\r', '\t')
        parts.add(ChatPart.Code(language, body))
        last = match.range.last + 1
    }
    // Text after the last match, including any unpaired ```, becomes prose.
    if (last < raw.length) {
        raw.substring(last).trim(' ', '\n', '\r', '\t')
            .takeIf { it.isNotEmpty() }
            ?.let { parts.add(ChatPart.Prose(it)) }
    }
    // If nothing was collected, the whole raw text is returned as one prose part.
    return parts.ifEmpty { listOf(ChatPart.Prose(raw)) }
}

/**
 * Sealed with two variants, so the when in ChatMessageText covers every case without an else
 * branch.
 */
private sealed interface ChatPart {
    data class Prose(val value: String) : ChatPart

    data class Code(val language: String, val value: String) : ChatPart
}
