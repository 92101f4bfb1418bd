/*
 * Shows one zoom target full screen over a black Box, in its own WebView. `zoomDocument` turns the
 * target into a small page: an image with a fallback template, or SVG markup inserted unchanged.
 * That page is remembered per target and failure text. The WebView reloads only when the string
 * changes, which it tracks through its `tag`. Pinch zoom comes from the WebView's built-in zoom,
 * with the viewport allowing scales from 1 to 8. The back gesture and the close button both call
 * `onDismiss`.
 */
package com.selnovik.feature.articles.ui

import android.annotation.SuppressLint
import android.graphics.Color as AndroidColor
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

/**
 * Full-screen view of an image (http(s) or data:image URL) or sanitised SVG markup from an
 * article, which the reader can pinch to zoom and pan. A failed image shows `imageLoadFailed`.
 * The close button and the back gesture call [onDismiss].
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun ArticleZoomOverlay(
    target: ArticleZoomTarget,
    language: AppLanguage,
    onDismiss: () -> Unit,
) {
    // Intercepts back only while the overlay is composed, so back closes the overlay rather than
    // leaving the screen.
    BackHandler(onBack = onDismiss)
    // Read on every composition, so a language change alters the key and rebuilds the page.
    val failedText = L10n.text(L10nKey.imageLoadFailed, language)
    // Rebuilt only when the target or the failure text changes; the string built here is what
    // `update` compares.
    val document = remember(target, failedText) { zoomDocument(target, failedText) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                    // A black view background avoids a light flash before the black page paints.
                    setBackgroundColor(AndroidColor.BLACK)
                    settings.apply {
                        // Only the img onerror handler needs script; the SVG was sanitised.
                        javaScriptEnabled = true
                        allowFileAccess = false
                        allowContentAccess = false
                        // Built-in zoom gives pinch and pan; `displayZoomControls` set to false
                        // hides the on-screen zoom buttons.
                        setSupportZoom(true)
                        builtInZoomControls = true
                        displayZoomControls = false
                        // Together with `loadWithOverviewMode`, these settings honour the page's
                        // viewport meta and fit the content on first display.
                        useWideViewPort = true
                        loadWithOverviewMode = true
                    }
                    // The tag stores the loaded document. `update` compares strings by content, so
                    // an equal rebuilt string causes no reload.
                    tag = document
                    // The base URL is null, so relative image URLs have nothing to resolve
                    // against; only absolute or data URLs load.
                    loadDataWithBaseURL(null, document, "text/html", "UTF-8", null)
                }
            },
            update = { webView ->
                if (webView.tag != document) {
                    // Reloading on every recomposition would reset the reader's zoom and scroll,
                    // so a reload happens only when the page text changed.
                    webView.tag = document
                    webView.loadDataWithBaseURL(null, document, "text/html", "UTF-8", null)
                }
            },
            onRelease = { it.destroy() },
        )
        // Declared after the AndroidView in the Box, so it draws on top of the WebView.
        // `statusBarsPadding` keeps it below the status bar.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(8.dp),
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = L10n.text(L10nKey.close, language),
                tint = Color.White,
            )
        }
    }
}

/**
 * For an image, the URL and failure text are attribute-escaped. `onerror` swaps the img for a
 * clone of the template's paragraph. SVG markup is inserted verbatim; this function does not clean
 * it.
 */
private fun zoomDocument(target: ArticleZoomTarget, failedText: String): String {
    val body = when (target) {
        is ArticleZoomTarget.Image ->
            "<img src=\"${attribute(target.url)}\" " +
                "onerror=\"this.replaceWith(document.getElementById('failed').content.cloneNode(true))\">" +
                "<template id=\"failed\"><p class=\"failed\">${attribute(failedText)}</p></template>"
        is ArticleZoomTarget.Svg -> "<div class=\"svg\">${target.markup}</div>"
    }
    // The flex body centres the content, and `max-height: 100vh` fits it on screen at scale 1. The
    // SVG box gets a white background against the black page.
    return """<!DOCTYPE html><html><head><meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=8, user-scalable=yes">
<style>
html, body { margin: 0; height: 100%; background: #000; }
body { display: flex; align-items: center; justify-content: center; }
img, .svg svg { max-width: 100%; max-height: 100vh; height: auto; }
.svg { width: 100%; background: #fff; }
.failed { color: #fff; font-family: sans-serif; text-align: center; padding: 24px; }
</style></head><body>$body</body></html>"""
}

/**
 * `&` is replaced first so the entities added afterwards are not escaped again. Single quotes are
 * left alone, so the result belongs only inside double-quoted attributes or text.
 */
private fun attribute(text: String): String =
    text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")
