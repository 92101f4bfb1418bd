/*
 * Builds a complete standalone HTML page around a course description fragment. build normalizes
 * the fragment, chooses each color from a light or dark palette and interpolates those values into
 * one embedded stylesheet. The page's inline script defines window.__tjHighlight and runs it once
 * at load. It paints each non-blank pre > code block that has no span yet and marks it with
 * data-hl, so a later call skips blocks it has already painted.
 */
package com.selnovik.feature.courses.ui

object CourseDescriptionDocumentBuilder {
    const val BASE_URL = "https://courses.example/"

    /**
     * Each flag controls one aspect: isDark picks the palette, embed clears the background, padded
     * adds body padding and compact lowers the base font size. For example, isDark = true with
     * embed = true gives a transparent page with #E8E8E8 text.
     */
    fun build(
        contentHtml: String,
        isDark: Boolean,
        padded: Boolean = false,
        embed: Boolean = false,
        compact: Boolean = false,
    ): String {
        // Only this normalized markup is placed into the body; contentHtml itself appears nowhere
        // else in the page.
        val content = normalizeCourseHtml(contentHtml)
        // embed overrides the theme background, so an embedded page shows whatever lies behind it,
        // while the text keeps its theme color.
        val bg = if (embed) "transparent" else if (isDark) "#121212" else "#F5F5F5"
        val fg = if (isDark) "#E8E8E8" else "#1A1A1A"
        // muted colors blockquote text, and border draws table cell edges and hr rules.
        val muted = if (isDark) "#B0B0B0" else "#64748B"
        val border = if (isDark) "rgba(255,255,255,0.14)" else "rgba(15,23,42,0.12)"
        // codeBg, codeFg and codeBorder style whole pre blocks. inlineCodeBg applies only to code
        // outside pre, because pre code resets its background to transparent.
        val codeBg = if (isDark) "#1E1E1E" else "#F3F4F6"
        val codeFg = if (isDark) "#E5E7EB" else "#111827"
        val codeBorder = if (isDark) "rgba(255,255,255,0.16)" else "rgba(15,23,42,0.10)"
        val inlineCodeBg = if (isDark) "#2A2A2A" else "#EEEEEE"
        // These four colors back the hljs-comment, hljs-keyword, hljs-string and hljs-number
        // classes that the script assigns to the spans it creates.
        val hljsComment = if (isDark) "#9CA3AF" else "#6B7280"
        val hljsKeyword = if (isDark) "#C4B5FD" else "#6D28D9"
        val hljsString = if (isDark) "#86EFAC" else "#047857"
        val hljsNumber = if (isDark) "#FDBA74" else "#C2410C"
        // link also draws the left rule of blockquotes.
        val link = if (isDark) "#90CAF9" else "#1565C0"
        val thBg = if (isDark) "rgba(255,255,255,0.08)" else "rgba(55,48,163,0.07)"
        // stripe shades the td cells of even table rows; th cells use thBg instead.
        val stripe = if (isDark) "rgba(255,255,255,0.03)" else "rgba(15,23,42,0.03)"
        // Sets the top, horizontal and bottom padding, applied to both html and body.
        val pad = if (padded) "12px 16px 32px" else "0"
        // Headings, inline code and table text are sized in em, so they scale with this base size;
        // pre blocks stay at a fixed 13px. Tables use display: block with overflow-x: auto, so
        // wide content scrolls sideways instead of widening the page.
        val fontSize = if (compact) "14px" else "16px"

        // trimIndent runs after interpolation, so content lines with less indentation than the
        // template lower the margin it strips. The script's regex tries line and block comments,
        // quoted strings, a fixed keyword list and then numbers. paint chooses each token's class
        // from its first character and escapes the text between tokens. For example, 'val x = 42
        // // hi' yields a keyword span for val, a number span for 42 and a comment span for // hi.
        // Blocks are read through textContent, so any existing markup in them is replaced by the
        // painted spans.
        return """
            <!DOCTYPE html>
            <html>
            <head>
            <meta charset="UTF-8">
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0">
            <style>
              html, body {
                margin: 0;
                padding: $pad;
                background: $bg;
                color: $fg;
                font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", Roboto, sans-serif;
                font-size: $fontSize;
                line-height: 1.625;
                word-wrap: break-word;
              }
              p, li, td, th, blockquote { overflow-wrap: anywhere; }
              p { margin: 0 0 0.85em; }
              p:last-child { margin-bottom: 0; }
              h1, h2, h3, h4 {
                margin: 1.1em 0 0.45em;
                line-height: 1.3;
                font-weight: 700;
                color: $fg;
              }
              h1:first-child, h2:first-child, h3:first-child { margin-top: 0; }
              h1 { font-size: 1.35em; }
              h2 { font-size: 1.2em; }
              h3 { font-size: 1.08em; }
              ul, ol {
                margin: 0.35em 0 0.85em;
                padding-left: 1.35em;
              }
              li { margin: 0.25em 0; }
              li > p { margin: 0.1em 0; }
              blockquote {
                margin: 0.85em 0;
                padding: 0.15em 0 0.15em 0.85em;
                border-left: 3px solid $link;
                color: $muted;
                font-style: italic;
              }
              a { color: $link; }
              strong, b { font-weight: 700; }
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
                border: 1px solid $codeBorder;
                overflow-x: auto;
                -webkit-overflow-scrolling: touch;
                margin: 0.75em 0;
                max-width: 100%;
                box-sizing: border-box;
                white-space: pre;
                word-break: normal;
                overflow-wrap: normal;
                tab-size: 4;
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
              .hljs-comment, .hljs-quote { color: $hljsComment; font-style: italic; }
              .hljs-keyword, .hljs-selector-tag, .hljs-literal, .hljs-built_in, .hljs-type { color: $hljsKeyword; }
              .hljs-string, .hljs-doctag, .hljs-regexp { color: $hljsString; }
              .hljs-number, .hljs-symbol { color: $hljsNumber; }
              .hljs-title, .hljs-function, .hljs-section { color: $fg; font-weight: 600; }
              img { max-width: 100%; height: auto; border-radius: 8px; margin: 0.6em 0; }
              iframe, video {
                max-width: 100%;
                border: 0;
                border-radius: 8px;
              }
              table {
                width: 100%;
                border-collapse: collapse;
                margin: 0.85em 0;
                font-size: 0.92em;
                display: block;
                overflow-x: auto;
              }
              th, td {
                border: 1px solid $border;
                padding: 8px 10px;
                text-align: left;
                vertical-align: top;
              }
              th { background: $thBg; font-weight: 600; }
              tr:nth-child(even) td { background: $stripe; }
              hr {
                border: 0;
                border-top: 1px solid $border;
                margin: 1.1em 0;
              }
            </style>
            </head>
            <body>$content
            <script>
            window.__tjHighlight = function () {
              var re = /\/\/[^\n]*|\/\*[\s\S]*?\*\/|"(?:\\.|[^"\\])*"|'(?:\\.|[^'\\])*'|\b(?:public|private|protected|class|interface|enum|void|int|long|double|float|boolean|char|byte|short|return|if|else|new|static|final|import|package|for|while|do|try|catch|finally|throw|throws|extends|implements|this|super|null|true|false|var|val|fun|when|object|override|suspend|def|elif|lambda|yield|const|let|function|async|await|SELECT|FROM|WHERE|AND|OR|NOT|INSERT|INTO|UPDATE|DELETE|CREATE|TABLE|JOIN|GROUP|ORDER|BY|LIMIT)\b|\b\d+(?:\.\d+)?\b/g;
              function esc(s) {
                return s.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
              }
              function paint(text) {
                var out = '', last = 0, m;
                re.lastIndex = 0;
                while ((m = re.exec(text))) {
                  out += esc(text.slice(last, m.index));
                  var token = m[0];
                  var cls = 'hljs-keyword';
                  var head = token.charAt(0);
                  if (head === '"' || head === "'") cls = 'hljs-string';
                  else if (head === '/') cls = 'hljs-comment';
                  else if (head >= '0' && head <= '9') cls = 'hljs-number';
                  out += '<span class="' + cls + '">' + esc(token) + '</span>';
                  last = m.index + token.length;
                }
                return out + esc(text.slice(last));
              }
              document.querySelectorAll('pre > code').forEach(function (el) {
                if (el.getAttribute('data-hl') === '1') return;
                if (el.querySelector('span')) return;
                var text = el.textContent || '';
                if (!text.trim()) return;
                el.innerHTML = paint(text);
                el.classList.add('hljs');
                el.setAttribute('data-hl', '1');
              });
            };
            window.__tjHighlight();
            </script>
            </body>
            </html>
        """.trimIndent()
    }
}
