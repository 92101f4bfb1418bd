package com.selnovik.feature.articles.ui

private val svgStart = Regex("^\\s*(<\\?xml[^>]*>\\s*)?<svg[\\s>]", RegexOption.IGNORE_CASE)
private val scriptElement = Regex("<script\\b[^>]*>.*?</script\\s*>|<script\\b[^>]*/>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
private val eventAttribute = Regex("(?:\\s+|(?<=[/\"']))on[a-z0-9_-]+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", RegexOption.IGNORE_CASE)
private val javascriptUrl = Regex("(\"|'|=)\\s*javascript:[^\"'\\s>]*", RegexOption.IGNORE_CASE)

/**
 * Cleans SVG markup sent by the page before it is shown zoomed. Returns null for blank input or
 * anything that does not start with an `<svg>` element; otherwise removes script elements, `on*`
 * event handler attributes and `javascript:` URLs.
 */
internal fun sanitizeSvg(svg: String?): String? {
    val markup = svg?.trim().orEmpty()
    if (markup.isEmpty() || !svgStart.containsMatchIn(markup)) return null
    var cleaned = markup
    do {
        val previous = cleaned
        cleaned = cleaned
            .replace(scriptElement, "")
            .replace(eventAttribute, "")
            .replace(javascriptUrl) { "${it.groupValues[1]}#" }
    } while (cleaned != previous)
    return cleaned
}
