package com.selnovik.feature.home.interview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.math.ceil

/**
 * Only the listed tag names count, so text like "a < b" or "<script>" is not treated as HTML.
 */
fun looksLikeInterviewHtml(text: String): Boolean = HTML_TAG.containsMatchIn(text)

/**
 * @param compact tighter paragraph/list margins and line height.
 */
@Composable
fun InterviewRichText(
    text: String,
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    compact: Boolean = false
) {
    val source = normalizeInterviewSource(text)
    if (looksLikeInterviewHtml(source)) {
        InterviewHtmlBlock(html = source, modifier = modifier, compact = compact)
    } else {
        // The original text is shown, so escaping done during normalization never appears as
        // visible entities.
        Text(
            text = text,
            modifier = modifier,
            fontWeight = fontWeight,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}

@Composable
private fun InterviewHtmlBlock(html: String, modifier: Modifier = Modifier, compact: Boolean = false) {
    val isDarkTheme = isSystemInDarkTheme()
    val prepared = remember(html, isDarkTheme, compact) {
        interviewDocument(protectCodeAngles(html), isDarkTheme, compact)
    }
    // The height starts at 1 dp and grows once the page has been measured. The update block
    // resets it whenever the document changes.
    val contentHeightDp = remember { mutableIntStateOf(1) }

    AndroidView(
        modifier = modifier
            .fillMaxWidth()
            .height(contentHeightDp.intValue.dp),
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Transparent together with the CSS background, so the Compose surface shows
                // through.
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                isVerticalScrollBarEnabled = false
                // Code lines can be wider than the viewport; allow horizontal pan.
                isHorizontalScrollBarEnabled = true
                // Let the inner HTML scroll horizontally instead of Compose parents.
                isNestedScrollingEnabled = false
                // JavaScript is needed for evaluateJavascript to run HEIGHT_SCRIPT.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = false
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.setSupportZoom(false)
                settings.builtInZoomControls = false
                settings.displayZoomControls = false
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // A request with no URL is consumed and ignored.
                        val uri = request?.url ?: return true
                        when (uri.scheme?.lowercase()) {
                            "http", "https" -> try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (_: ActivityNotFoundException) {
                                // No handler installed — ignore.
                            }
                            else -> Unit
                        }
                        // Every navigation is consumed, so the WebView never leaves the injected
                        // document. Only http and https links are handed to an external activity.
                        return true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        val webView = view ?: return
                        // Re-measure after layout settles.
                        for (delayMs in listOf(50L, 200L, 500L)) {
                            // Each pass reads the page height in CSS pixels, which
                            // evaluateJavascript returns as a JSON string, and uses it as dp
                            // rounding up, since the viewport makes one CSS pixel one dp.
                            webView.postDelayed({
                                webView.evaluateJavascript(HEIGHT_SCRIPT) { raw ->
                                    val px = raw?.removeSurrounding("\"")?.toDoubleOrNull() ?: return@evaluateJavascript
                                    val heightDp = ceil(px).toInt().coerceAtLeast(1)
                                    // The height is written only when it changes, so repeated
                                    // equal readings cause no recomposition.
                                    if (heightDp != contentHeightDp.intValue) {
                                        contentHeightDp.intValue = heightDp
                                    }
                                }
                            }, delayMs)
                        }
                    }
                }
            }
        },
        update = { webView ->
            if (webView.tag != prepared) {
                // The tag holds the last loaded document, so recompositions with the same content
                // do not reload the page. The height is reset before each new load.
                webView.tag = prepared
                contentHeightDp.intValue = 1
                // Relative links resolve against this https base, so taps on them reach the
                // http/https branch.
                webView.loadDataWithBaseURL(
                    "https://app.example/",
                    prepared,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        },
        onRelease = { webView ->
            webView.stopLoading()
            webView.loadUrl("about:blank")
            webView.destroy()
        }
    )
}

/**
 * Composite options store `option text` + [INTERVIEW_OPTION_SEP] + `why wrong` for wrong answers.
 * Returns only the option text.
 */
fun interviewChoiceText(text: String): String {
    // Only the first separator splits the text. Text without one is returned whole, trimmed.
    val idx = text.indexOf(INTERVIEW_OPTION_SEP)
    val body = if (idx >= 0) text.substring(0, idx) else text
    return body.trim()
}

/** The "why wrong" part of a wrong-answer option, or empty when absent. */
fun interviewChoiceNote(text: String): String {
    val idx = text.indexOf(INTERVIEW_OPTION_SEP)
    return if (idx < 0) "" else text.substring(idx + INTERVIEW_OPTION_SEP.length).trim()
}

fun normalizeInterviewSource(raw: String): String {
    // Without any backtick there is nothing to convert.
    if (!raw.contains("```") && !raw.contains('`')) return raw
    val wasHtml = looksLikeInterviewHtml(raw)
    // A fence needs a newline after its optional language tag. An unterminated fence is left as
    // is.
    val converted = FENCE.replace(raw) { match ->
        val lang = match.groupValues[1]
        // The fence body is escaped so code is shown literally and not parsed as markup.
        val body = escapeHtml(match.groupValues[2].trimEnd())
        // For example, a fence opened with "```kotlin" gives class="language-kotlin".
        val klass = if (lang.isBlank()) "" else " class=\"language-$lang\""
        "<pre><code$klass>$body</code></pre>"
    }
    // Input that already has HTML tags keeps its markup, with only fences converted. Plain text
    // with code is escaped around the code blocks. Text without any code is returned unchanged.
    return when {
        wasHtml -> converted
        converted.contains("<pre") || converted.contains('`') -> plainAroundCode(converted)
        else -> raw
    }
}

/** Escape the text around <pre> blocks, turning newlines into <br> and inline `code` into <code>. */
private fun plainAroundCode(converted: String): String {
    val out = StringBuilder()
    var cursor = 0
    // Pre blocks are copied verbatim; only the text between them is escaped.
    PRE_BLOCK.findAll(converted).forEach { block ->
        out.append(textToHtml(converted.substring(cursor, block.range.first)))
        out.append(block.value)
        // range.last is inclusive, so the next slice starts one character after the match.
        cursor = block.range.last + 1
    }
    out.append(textToHtml(converted.substring(cursor)))
    return out.toString()
}

private fun textToHtml(text: String): String {
    if (text.isEmpty()) return ""
    val out = StringBuilder()
    var cursor = 0
    INLINE_CODE.findAll(text).forEach { match ->
        out.append(escapeHtml(text.substring(cursor, match.range.first)).replace("\n", "<br>"))
        out.append("<code>").append(escapeHtml(match.groupValues[1])).append("</code>")
        cursor = match.range.last + 1
    }
    out.append(escapeHtml(text.substring(cursor)).replace("\n", "<br>"))
    return out.toString()
}

/**
 * "&" is replaced first so the entities added next are not escaped again.
 */
private fun escapeHtml(text: String): String = text
    .replace("&", "&amp;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")

/** Single-backtick inline code spans on one line. */
private val INLINE_CODE = Regex("`([^`\\n]+)`")

private val PRE_BLOCK = Regex("(?is)(<pre\\b[^>]*>)(.*?)(</pre>)")

/**
 * Inside <pre> and <code> blocks, escapes only "loose" angle brackets (e.g. `<script>` written as
 * code) while keeping real markup tags (<span>, <code>, <br>…) so highlighting still works.
 * Without this, such text is parsed as HTML in the WebView and the code vanishes.
 */
fun protectCodeAngles(html: String): String {
    // Pre bodies are handled first, then code bodies. A <code> inside a <pre> is therefore escaped
    // twice, which changes nothing more, because only "<" is replaced and "&lt;" holds none.
    val preHandled = PRE_BLOCK.replace(html) { match ->
        val (open, body, close) = match.destructured
        open + escapeLooseAngles(body) + close
    }
    return CODE_BLOCK.replace(preHandled) { match ->
        val (open, body, close) = match.destructured
        open + escapeLooseAngles(body) + close
    }
}

/**
 * Allowed markup tags are swapped for NUL-index-NUL placeholders, every remaining "<" becomes
 * "&lt;", then the tags are restored by index. For example, "<span>a<b</span>" keeps "<span>" and
 * "</span>" and yields "<span>a&lt;b</span>".
 */
private fun escapeLooseAngles(inner: String): String {
    val keep = ArrayList<String>()
    val masked = CODE_TAG.replace(inner) { tag ->
        keep.add(tag.value)
        "${'\u0000'}${keep.lastIndex}${'\u0000'}"
    }
    val escaped = masked.replace("<", "&lt;")
    return PLACEHOLDER.replace(escaped) { keep[it.groupValues[1].toInt()] }
}

/**
 * The height is the largest of the body and document sizes and the bottom edge of each <pre>, in
 * CSS pixels.
 */
private const val HEIGHT_SCRIPT =
    "(function(){" +
        "var b=document.body,e=document.documentElement;" +
        "var h=Math.max(b.scrollHeight,b.offsetHeight,e.scrollHeight,e.offsetHeight);" +
        // Also include the bottom edge of every <pre> block.
        "var nodes=document.querySelectorAll('pre');" +
        "for(var i=0;i<nodes.length;i++){h=Math.max(h,nodes[i].offsetTop+nodes[i].offsetHeight);}" +
        "return h;" +
        "})();"

/** Triple-backtick fenced code blocks with an optional language tag. */
private val FENCE = Regex("```([A-Za-z0-9]*)\\r?\\n([\\s\\S]*?)```")
private val HTML_TAG = Regex(
    "</?(?:p|br|pre|code|div|span|ul|ol|li|strong|b|em|i|u|h[1-6]|img|a|table|thead|tbody|tr|th|td|blockquote|hr|sup|sub)(?:\\s[^>]*)?/?>",
    RegexOption.IGNORE_CASE,
)

private val CODE_BLOCK = Regex("(?is)(<code\\b[^>]*>)(.*?)(</code>)")
/**
 * Tags listed here are kept inside code; any other "<" is escaped.
 */
private val CODE_TAG = Regex("(?i)</?(?:span|code|br|mark|em|strong|b|i)(?:\\s[^>]*)?/?>")
private val PLACEHOLDER = Regex("${'\u0000'}(\\d+)${'\u0000'}")

/** Separator between an option's text and the "why this is wrong" explanation for wrong answers. */
const val INTERVIEW_OPTION_SEP = "\n\n---\n"

private fun interviewDocument(html: String, isDarkTheme: Boolean, compact: Boolean): String {
    val textColor = if (isDarkTheme) "#E8E8E8" else "#1A1A1A"
    val codeBg = if (isDarkTheme) "#1E1E1E" else "#F3F4F6"
    val codeFg = if (isDarkTheme) "#E5E7EB" else "#111827"
    val codeStroke = if (isDarkTheme) "rgba(255,255,255,0.16)" else "rgba(15,23,42,0.10)"
    val inlineCodeBg = if (isDarkTheme) "#2A2A2A" else "#EEEEEE"
    val tokenComment = if (isDarkTheme) "#9CA3AF" else "#6B7280"
    val tokenKeyword = if (isDarkTheme) "#C4B5FD" else "#6D28D9"
    val tokenString = if (isDarkTheme) "#86EFAC" else "#047857"
    val tokenNumber = if (isDarkTheme) "#FDBA74" else "#C2410C"
    // In compact mode, zero the block margins so line height fully controls spacing.
    val blockMargins = if (compact) {
        "p, ul, ol, blockquote { margin: 0; } li { margin: 0; }"
    } else {
        "p { margin: 0 0 0.6em; } p:last-child { margin-bottom: 0; }"
    }
    val fontSize = 15
    // Compact mode uses a tighter line height for the smallest possible block height.
    val lineHeight = if (compact) "1.4" else "1.55"
    return """
        <!DOCTYPE html>
        <html><head><meta charset="UTF-8">
        <meta http-equiv="Content-Security-Policy" content="script-src 'none'; object-src 'none'">
        <meta name="viewport" content="width=device-width, initial-scale=1.0">
        <style>
          html, body { margin: 0; background: transparent; color: $textColor;
            font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", Roboto, sans-serif;
            font-size: ${fontSize}px; line-height: $lineHeight; word-wrap: break-word; }
          $blockMargins
          code {
            font-family: ui-monospace, SFMono-Regular, Menlo, Monaco, Consolas, monospace;
            font-size: 0.875em;
            background: $inlineCodeBg;
            color: $codeFg;
            padding: 0.1em 0.35em;
            border-radius: 4px;
            white-space: pre-wrap;
          }
          pre {
            background: $codeBg;
            color: $codeFg;
            padding: 12px 14px;
            border-radius: 8px;
            border: 1px solid $codeStroke;
            overflow-x: auto;
            -webkit-overflow-scrolling: touch;
            margin: 0.75em 0;
            white-space: pre;
            word-break: normal;
            overflow-wrap: normal;
            tab-size: 2;
            font-family: ui-monospace, SFMono-Regular, Menlo, Monaco, Consolas, monospace;
            font-size: 13px;
            line-height: 1.55;
          }
          pre code {
            background: transparent;
            color: inherit;
            padding: 0;
            border-radius: 0;
            font-size: inherit;
            font-family: inherit;
            white-space: pre;
            word-break: normal;
            overflow-wrap: normal;
            display: block;
          }
          .hljs-comment, .hljs-quote { color: $tokenComment; font-style: italic; }
          .hljs-keyword, .hljs-selector-tag, .hljs-literal, .hljs-built_in, .hljs-type { color: $tokenKeyword; }
          .hljs-string, .hljs-doctag, .hljs-regexp { color: $tokenString; }
          .hljs-number, .hljs-symbol { color: $tokenNumber; }
          .hljs-title, .hljs-function, .hljs-section { color: $textColor; font-weight: 600; }
          img { max-width: 100%; height: auto; }
        </style></head><body>$html</body></html>
    """.trimIndent()
}
