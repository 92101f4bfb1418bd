/*
 * Assembles one self-contained HTML string from plain arguments. The header and footer fragments
 * are built first, with every caller-supplied text escaped, and are then spliced with the theme
 * colours into a fixed template around the article body. The page's inline script runs once at
 * load. It turns Mermaid code blocks into diagram containers, wires click-to-zoom, and pulls in
 * the Mermaid library only when a diagram exists. The object holds no state, so the same arguments
 * always give the same page.
 */
package com.selnovik.feature.articles.ui

import android.net.Uri
import com.selnovik.feature.articles.model.ArticleLink

/**
 * Builds the full HTML page that [ArticleHtmlContent] loads into the WebView: the theme's styles,
 * a header (category, title, author, date, views, path number), the article body, a
 * previous / next footer of `selnovik-article:` links, and the scripts that render Mermaid
 * diagrams and hand images and SVGs to the zoom bridge. Scripts load relative to the page's base
 * URL, cdn.jsdelivr.net.
 */
internal object ArticleDocumentBuilder {

    /**
     * Relative path, resolved against the page's base URL. It is fetched only after the script
     * finds at least one .mermaid element.
     */
    private const val MERMAID_SCRIPT = "npm/mermaid@10/dist/mermaid.min.js"

    fun build(
        htmlContent: String,
        isDarkTheme: Boolean,
        title: String?,
        categoryName: String?,
        authorName: String?,
        publishedLabel: String?,
        viewCount: Int?,
        rowIndex: Int?,
        previous: ArticleLink?,
        next: ArticleLink?,
        previousLabel: String,
        nextLabel: String,
    ): String {
        val theme = ArticleDocumentTheme.from(isDarkTheme)
        // Blank author or date labels are dropped, but a view count of 0 is kept. Each part is
        // escaped on its own so the separator stays literal. Example: author "A & B", a blank date
        // and 12 views give "A &amp; B", the separator, then the view prefix and 12.
        val meta = listOfNotNull(
            authorName?.takeIf { it.isNotBlank() },
            publishedLabel?.takeIf { it.isNotBlank() },
            viewCount?.let { "\uD83D\uDC41 $it" },
        ).joinToString(" · ") { escape(it) }
        val header = buildString {
            append("<header class=\"sv-header\">")
            // The tag row appears when either tag exists. A rowIndex of 0 still shows as #0,
            // because only null hides it.
            if (!categoryName.isNullOrBlank() || rowIndex != null) {
                append("<div class=\"sv-tags\">")
                if (rowIndex != null) append("<span class=\"sv-index\">#").append(rowIndex).append("</span>")
                if (!categoryName.isNullOrBlank()) append("<span class=\"sv-category\">").append(escape(categoryName)).append("</span>")
                append("</div>")
            }
            if (!title.isNullOrBlank()) append("<h1 class=\"sv-title\">").append(escape(title)).append("</h1>")
            if (meta.isNotEmpty()) append("<div class=\"sv-meta\">").append(meta).append("</div>")
            append("</header>")
        }
        // With at least one link, both slots are written, so a missing side becomes a spacer and
        // the next link keeps the right-hand half.
        val footer = if (previous == null && next == null) {
            ""
        } else {
            buildString {
                append("<nav class=\"sv-nav\">")
                append(navLink(previous, previousLabel, "sv-prev"))
                append(navLink(next, nextLabel, "sv-next"))
                append("</nav>")
            }
        }
        // htmlContent goes in unescaped as the article's markup, unlike every other argument. In
        // the script, Mermaid code blocks are replaced before SVGs are hooked. Standalone SVGs
        // therefore get zoom at once, while diagram SVGs are hooked only after mermaid.run
        // resolves, and data-sv-zoom stops a second listener on the same box. Without the bridge,
        // openImage falls back to a selnovik-zoom URL, while openSvg does nothing. On a render
        // failure, unprocessed diagrams show the error text.
        return """<!DOCTYPE html>
<html><head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>
html, body { margin: 0; padding: 0; background: ${theme.background}; color: ${theme.textColor}; }
body { font-family: sans-serif; font-size: 16px; line-height: 1.65; padding: 16px; word-wrap: break-word; }
a { color: ${theme.linkColor}; }
img { max-width: 100%; height: auto; border-radius: 8px; cursor: zoom-in; }
pre, code { background: ${theme.codeBackground}; border-radius: 6px; font-family: monospace; font-size: 14px; }
pre { padding: 12px; overflow-x: auto; }
code { padding: 1px 4px; }
pre code { padding: 0; }
table { border-collapse: collapse; width: 100%; display: block; overflow-x: auto; }
th, td { border: 1px solid ${theme.tableBorder}; padding: 6px 10px; }
th { background: ${theme.tableHeaderBg}; }
tr:nth-child(even) td { background: ${theme.tableStripeBg}; }
caption { color: ${theme.tableMuted}; }
.mermaid, .sv-svg { border: 1px solid ${theme.diagramBorder}; background: ${theme.diagramBg}; border-radius: 8px; padding: 8px; overflow-x: auto; text-align: center; }
.sv-error { color: ${theme.errorColor}; white-space: pre-wrap; }
.sv-header { margin-bottom: 16px; }
.sv-tags { display: flex; gap: 8px; align-items: center; }
.sv-index, .sv-category { font-size: 12px; font-weight: 600; padding: 2px 8px; border-radius: 8px; border: 1px solid ${theme.diagramBorder}; }
.sv-title { font-size: 24px; line-height: 1.3; margin: 8px 0; }
.sv-meta { font-size: 13px; color: ${theme.tableMuted}; }
.sv-nav { display: flex; gap: 12px; margin-top: 32px; padding-top: 16px; border-top: 1px solid ${theme.tableBorder}; }
.sv-nav a { flex: 1; text-decoration: none; border: 1px solid ${theme.tableBorder}; border-radius: 10px; padding: 10px 12px; }
.sv-nav .sv-next { text-align: right; }
.sv-nav small { display: block; color: ${theme.tableMuted}; }
</style>
</head><body>
$header
<article class="sv-content">
$htmlContent
</article>
$footer
<script>
(function () {
  function openImage(src) {
    if (!src) return;
    if (window.SelnoVikZoom && window.SelnoVikZoom.openImage) { window.SelnoVikZoom.openImage(src); }
    else { window.location.href = 'selnovik-zoom://image?src=' + encodeURIComponent(src); }
  }
  function hookSvg(svg) {
    var box = svg.closest('.mermaid') || svg;
    if (box.getAttribute('data-sv-zoom')) return;
    box.setAttribute('data-sv-zoom', '1');
    box.addEventListener('click', function (event) {
      event.preventDefault();
      if (window.SelnoVikZoom && window.SelnoVikZoom.openSvg) { window.SelnoVikZoom.openSvg(svg.outerHTML); }
    });
  }
  document.querySelectorAll('.sv-content img').forEach(function (img) {
    img.addEventListener('click', function (event) {
      event.preventDefault();
      openImage(img.currentSrc || img.src);
    });
  });
  document.querySelectorAll('pre > code.language-mermaid, pre > code.lang-mermaid').forEach(function (code) {
    var div = document.createElement('div');
    div.className = 'mermaid';
    div.textContent = code.textContent;
    code.parentNode.replaceWith(div);
  });
  document.querySelectorAll('.sv-content svg').forEach(function (svg) {
    if (!svg.closest('.mermaid')) { hookSvg(svg); }
  });
  if (!document.querySelector('.mermaid')) return;
  var script = document.createElement('script');
  script.src = '$MERMAID_SCRIPT';
  script.onload = function () {
    mermaid.initialize({ startOnLoad: false, theme: '${theme.mermaidTheme}', securityLevel: 'strict' });
    mermaid.run({ querySelector: '.mermaid' }).then(function () {
      document.querySelectorAll('.mermaid svg').forEach(hookSvg);
    }).catch(function (error) {
      document.querySelectorAll('.mermaid:not([data-processed])').forEach(function (node) {
        node.classList.add('sv-error');
        node.textContent = String(error && error.message ? error.message : error);
      });
    });
  };
  document.head.appendChild(script);
})();
</script>
</body></html>"""
    }

    /**
     * A null link yields an empty span with flex:1, matching the width a real link takes.
     */
    private fun navLink(link: ArticleLink?, label: String, cssClass: String): String {
        if (link == null) return "<span style=\"flex:1\"></span>"
        // The slug is URL-encoded into the query first, then the whole href is HTML-escaped for
        // the attribute. The label and title are escaped as text.
        val href = "selnovik-article://open?slug=" + Uri.encode(link.slug)
        return "<a class=\"$cssClass\" href=\"${escape(href)}\"><small>${escape(label)}</small>${escape(link.title)}</a>"
    }

    /**
     * Covers both quote kinds as well as &, < and >, so the result fits in element text and in
     * single- or double-quoted attributes. An empty string returns empty.
     */
    private fun escape(text: String): String = buildString(text.length) {
        text.forEach { c ->
            when (c) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                '\'' -> append("&#39;")
                else -> append(c)
            }
        }
    }
}
