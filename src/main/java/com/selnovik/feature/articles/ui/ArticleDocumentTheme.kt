/*
 * Holds the colour set for rendering an article document, as CSS colour strings (hex or rgba) plus
 * a mermaidTheme keyword. Each mode has one fixed palette, chosen by the dark-mode flag.
 */
package com.selnovik.feature.articles.ui

internal data class ArticleDocumentTheme(
    val background: String,
    val textColor: String,
    val codeBackground: String,
    val linkColor: String,
    val diagramBorder: String,
    val diagramBg: String,
    val tableBorder: String,
    val tableHeaderBg: String,
    val tableStripeBg: String,
    val tableMuted: String,
    val errorColor: String,
    val mermaidTheme: String,
) {
    companion object {
        /**
         * Picks one of two fixed palettes and never mixes fields between them, so every field
         * always matches the same mode.
         */
        fun from(isDark: Boolean): ArticleDocumentTheme =
            if (isDark) {
                // Diagram and table overlays here are white at 3–14% alpha, so borders, headers
                // and stripes only slightly lighten the near-black background; mermaidTheme is set
                // to dark.
                ArticleDocumentTheme(
                    background = "#121212",
                    textColor = "#E8E8E8",
                    codeBackground = "#2A2A2A",
                    linkColor = "#90CAF9",
                    diagramBorder = "rgba(255,255,255,0.12)",
                    diagramBg = "rgba(255,255,255,0.03)",
                    tableBorder = "rgba(255,255,255,0.14)",
                    tableHeaderBg = "rgba(255,255,255,0.08)",
                    tableStripeBg = "rgba(255,255,255,0.03)",
                    tableMuted = "#B0B0B0",
                    errorColor = "#EF9A9A",
                    mermaidTheme = "dark",
                )
            } else {
                // Overlays here tint with dark slate at 3–12% alpha, and the table header uses a
                // faint indigo tint instead. mermaidTheme is set to neutral, which is the keyword
                // this mode uses in place of a light one.
                ArticleDocumentTheme(
                    background = "#F5F5F5",
                    textColor = "#1A1A1A",
                    codeBackground = "#EEEEEE",
                    linkColor = "#1565C0",
                    diagramBorder = "rgba(15, 23, 42, 0.12)",
                    diagramBg = "rgba(15, 23, 42, 0.03)",
                    tableBorder = "rgba(15, 23, 42, 0.12)",
                    tableHeaderBg = "rgba(55, 48, 163, 0.07)",
                    tableStripeBg = "rgba(15, 23, 42, 0.03)",
                    tableMuted = "#64748B",
                    errorColor = "#C62828",
                    mermaidTheme = "neutral",
                )
            }
    }
}
