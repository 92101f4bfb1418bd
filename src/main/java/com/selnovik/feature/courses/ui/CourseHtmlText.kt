package com.selnovik.feature.courses.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Renders course content as **formatted text** (bold/italic, lists, headings,
 * links) without a WebView, using [AnnotatedString.fromHtml].
 *
 * Course content is an HTML fragment but is sometimes **Markdown-ish** instead of
 * HTML (`` ```java `` fences, `- ` bullets). Android's `fromHtml` ignores those
 * entirely, so the raw string is first passed through [normalizeCourseHtml], which
 * converts that Markdown subset into HTML before parsing.
 */
@Composable
fun CourseHtmlText(
    html: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    // Resolved in a composable read; the AnnotatedString is then built inside
    // `remember`, with the link styles supplied at creation.
    val linkColor = MaterialTheme.colorScheme.primary
    // Rebuilt only when the text or the link colour changes, for example on a theme switch.
    val annotated = remember(html, linkColor) {
        AnnotatedString.fromHtml(
            htmlString = normalizeCourseHtml(html),
            linkStyles = TextLinkStyles(
                style = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline),
            ),
        )
    }
    Text(
        text = annotated,
        modifier = modifier,
        // Line height is 1.55 times the style's font size.
        style = style.copy(color = color, lineHeight = (style.fontSize.value * 1.55f).sp),
    )
}

private val HTML_TAG_REGEX = Regex(
    "</?(?:p|br|pre|code|div|span|ul|ol|li|strong|b|em|i|u|h[1-6]|img|a|" +
        "table|thead|tbody|tr|th|td|blockquote|hr|sup|sub|figure|figcaption|iframe|video|mark)" +
        "(?:\\s[^>]*)?/?>",
    RegexOption.IGNORE_CASE,
)

/** A ``` fence with an optional language tag (` ```java `). */
private val FENCE = Regex("```([A-Za-z0-9_+-]*)\\r?\\n([\\s\\S]*?)```")
/** Inline `` `code` ``. */
private val INLINE_CODE = Regex("`([^`\\n]+)`")
private val PRE_BLOCK = Regex("(?is)(<pre\\b[^>]*>)(.*?)(</pre>)")
private val CODE_BLOCK = Regex("(?is)(<code\\b[^>]*>)(.*?)(</code>)")
/** Formatting tags deliberately kept inside a code block. */
private val KEPT_CODE_TAG = Regex("(?i)</?(?:span|code|br|mark|em|strong|b|i)(?:\\s[^>]*)?/?>")
/**
 * Each placeholder is a NUL-wrapped index into the kept-tag list, so it passes through the `<`/`>`
 * escaping unchanged and can be mapped back afterwards.
 */
private val CODE_PLACEHOLDER = Regex("\u0000(\\d+)\u0000")

/**
 * Normalizes raw course content into HTML that [AnnotatedString.fromHtml] renders
 * faithfully:
 *  - Markdown fences (` ```lang `) → `<pre><code class="language-lang">` (escaped);
 *  - an HTML body → kept, minus empty `<p></p>` and `<p><br></p>` rows;
 *  - a **whole-code** payload (no surrounding prose) → one code block, even if it
 *    lacks fences;
 *  - prose around fenced code → prose paragraphs with the code blocks in between;
 *  - plain/Markdown prose → paragraphs and `- ` bullets.
 *
 * In every case the code content's `<` `>` are escaped so the platform can't parse
 * a swallowed span as a real tag.
 */
fun normalizeCourseHtml(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isEmpty()) return trimmed
    // Decided on the input with its fenced blocks removed, so neither tags inside a fence nor the
    // `<pre>` tags created from Markdown fences make Markdown count as HTML.
    val wasHtml = HTML_TAG_REGEX.containsMatchIn(FENCE.replace(trimmed, ""))
    val withFences = convertMarkdownFences(trimmed)
    // For HTML, drop bare empty <p></p> and the "<p><br></p>" blank rows a
    // rich-text editor round-trips; fromHtml would render both as extra blank lines.
    val body = when {
        // HTML is checked first, so an HTML body is never rewrapped as code or split into
        // paragraphs.
        wasHtml -> withFences.replace(Regex("(?i)<p>\\s*</p>"), "")
            .replace(Regex("(?i)<p><br\\s*/?></p>"), "")
        // Gets the untrimmed-of-fences text; any text with a fence fails this check and falls
        // through to the prose-around-code path.
        looksLikeWholeCode(trimmed) -> codeBlock(trimmed, "java")
        withFences.contains("<pre") -> proseAroundCode(withFences)
        else -> plainTextToHtml(trimmed)
    }
    // Runs on every branch; fenced or whole-code blocks are already fully escaped, so this pass
    // changes nothing there.
    return protectCourseCode(body)
}

/**
 * Whether a fence-free payload is actually **code** (not a sentence):
 *
 *  • **multi-line** — ≥2 lines that are structural (end in `;`/`{`/`}`, or start
 *    with a declaration keyword like `public `, `class `, `import `, `fun `,
 *    `SELECT `, `const `), or one structural line plus an indented line;
 *  • or a **single line** (≤220 chars, ≤10 words, no sentence-ending punctuation)
 *    that contains a call `();`, an arrow, a `{…}` block, or a `;` with `(` or `=`.
 */
fun looksLikeWholeCode(text: String): Boolean {
    if (text.contains("```")) return false // fenced → handled by the fence path

    val lines = text.lines()
    if (lines.size >= 2) {
        val structural = lines.count { line ->
            val t = line.trim()
            t.endsWith(";") || t.endsWith("{") || t.endsWith("}") ||
                t.startsWith("public ") || t.startsWith("private ") ||
                t.startsWith("protected ") || t.startsWith("class ") ||
                t.startsWith("import ") || t.startsWith("package ") ||
                t.startsWith("fun ") || t.startsWith("def ") ||
                t.startsWith("SELECT ") || t.startsWith("const ") ||
                t.startsWith("let ") || t.startsWith("function ")
        }
        val indented = lines.count { it.startsWith("  ") || it.startsWith("\t") }
        // For example, "int x = 1;" followed by "return x;" has 2 structural lines and counts as
        // code.
        return structural >= 2 || (structural >= 1 && indented >= 1)
    }

    val t = text.trim()
    // A single line ending like a sentence is prose, for example "Call it now."
    if (t.length > 220 || t.endsWith('?') || t.endsWith('.') || t.endsWith('!')) return false
    if (t.split(Regex("\\s+")).size > 10) return false
    // For example, "System.out.println(x);" matches through `;` with `(`.
    return t.contains("();") ||
        "->" in t ||
        "=>" in t ||
        (t.contains('{') && t.contains('}')) ||
        (t.contains(';') && (t.contains('(') || t.contains('=')))
}

/**
 * The plain-text, tag-free form of [html]. Runs the same normalization and
 * `fromHtml` parse as [CourseHtmlText], so the text matches what's shown.
 */
fun htmlPlainText(html: String): String =
    AnnotatedString.fromHtml(normalizeCourseHtml(html)).text.trim()

/** Converts Markdown fenced code (` ```lang ... ``` `) to `<pre><code>`. */
private fun convertMarkdownFences(raw: String): String {
    if (!raw.contains("```")) return raw
    return FENCE.replace(raw) { m ->
        val lang = m.groupValues[1].ifBlank { "java" }
        // Drops the newline before the closing fence so the block has no trailing blank line.
        codeBlock(m.groupValues[2].trimEnd(), lang)
    }
}

/**
 * The whole source is escaped, so markup inside a fence shows as literal text.
 */
private fun codeBlock(source: String, language: String): String =
    """<pre><code class="language-$language">${escapeHtml(source)}</code></pre>"""

/** Keeps each `<pre>` block as is and converts the non-blank prose between them. */
private fun proseAroundCode(converted: String): String {
    val pieces = mutableListOf<String>()
    var last = 0
    for (match in PRE_BLOCK.findAll(converted)) {
        val before = converted.substring(last, match.range.first)
        if (before.isNotBlank()) pieces += plainTextToHtml(before)
        pieces += match.value
        // `range.last` is inclusive, so prose resumes one character after the block.
        last = match.range.last + 1
    }
    val after = converted.substring(last)
    if (after.isNotBlank()) pieces += plainTextToHtml(after)
    return pieces.joinToString("")
}

/**
 * Converts a Markdown-subset string to HTML: one paragraph per non-empty line,
 * inline `` `code` ``, and `-`/`•`/`*` bullet lines as a `<ul>` *only when they form
 * a real list block* (≥2 bullets covering at least half the lines). A lone bullet is
 * just prose, so it's rendered as a `<p>`, never a stray `<ul>`.
 */
private fun plainTextToHtml(raw: String): String {
    // Runs of newlines and blank or whitespace-only lines yield no paragraph.
    val lines = raw.split(Regex("\\r?\\n+")).map { it.trim() }.filter { it.isNotEmpty() }
    val bulletLines = lines.filter { it.startsWith("- ") || it.startsWith("• ") || it.startsWith("* ") }
    // Integer division: with 5 lines, 2 bullets are enough (5 / 2 = 2). In list mode, non-bullet
    // lines also become `<li>` items.
    val isList = bulletLines.size >= 2 && bulletLines.size >= lines.size / 2

    return if (isList) {
        lines.joinToString("") { line ->
            "<li>" + formatInline(line.removePrefix("- ").removePrefix("• ").removePrefix("* ").trim()) + "</li>"
        }.let { "<ul>$it</ul>" }
    } else {
        lines.joinToString("") { "<p>" + formatInline(it) + "</p>" }
    }
}

/** Escapes [text] then wraps inline `` `code` `` spans in `<code>`. */
private fun formatInline(text: String): String =
    escapeHtml(text).replace(INLINE_CODE) { m -> "<code>${m.groupValues[1]}</code>" }

/**
 * `&` goes first so the `&lt;`/`&gt;` added next are not escaped again.
 */
private fun escapeHtml(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

/**
 * Escapes the `<`/`>` of raw code inside `<pre>` and `<code>` while keeping the
 * handful of real formatting tags (span/code/br/mark/em/strong/b/i). For content
 * that has no stray angle brackets this is a no-op.
 */
private fun protectCourseCode(html: String): String {
    val withPre = PRE_BLOCK.replace(html) { m ->
        m.groupValues[1] + escapeLooseAngles(m.groupValues[2]) + m.groupValues[3]
    }
    // Code inside `<pre>` is visited twice, but the second pass finds only entities and kept tags,
    // so nothing is escaped twice.
    return CODE_BLOCK.replace(withPre) { m ->
        m.groupValues[1] + escapeLooseAngles(m.groupValues[2]) + m.groupValues[3]
    }
}

private fun escapeLooseAngles(inner: String): String {
    val kept = mutableListOf<String>()
    val masked = KEPT_CODE_TAG.replace(inner) { m ->
        kept += m.value
        "\u0000${kept.lastIndex}\u0000"
    }
    // Escaping runs only after the kept tags are masked, so those tags survive while every other
    // angle bracket becomes an entity.
    val escaped = masked.replace("<", "&lt;").replace(">", "&gt;")
    return CODE_PLACEHOLDER.replace(escaped) { m -> kept[m.groupValues[1].toInt()] }
}
