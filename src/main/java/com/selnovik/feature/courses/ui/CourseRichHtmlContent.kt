/*
 * Shows course HTML in a WebView hosted by Compose, with the page built by
 * CourseDescriptionDocumentBuilder from the markup, the dark-theme flag and the layout flags. The
 * update block loads a page only when the built document differs from the one kept in the view's
 * tag. When fillViewport is false, the page height is measured by script after each load and
 * written back into Compose state, which then sets the view's height. Link taps never navigate
 * inside the view: http and https links go to an external app. QuizHtmlContent is the same view
 * with embedding turned on.
 */
package com.selnovik.feature.courses.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun CourseRichHtmlContent(
    html: String,
    modifier: Modifier = Modifier,
    fillViewport: Boolean = false,
    embed: Boolean = false,
) {
    val isDark = isSystemInDarkTheme()
    val backgroundArgb = MaterialTheme.colorScheme.background.toArgb()
    // Keyed on all four inputs, so a theme or flag change rebuilds the document and the update
    // block then reloads it.
    val document =
        remember(html, isDark, fillViewport, embed) {
            CourseDescriptionDocumentBuilder.build(
                html,
                isDark,
                fillViewport,
                embed,
                embed,
            )
        }
    // Measured content height in dp; reset whenever the document changes.
    var contentHeightDp by remember { mutableIntStateOf(1) }

    // Without fillViewport the view is exactly as tall as the last measured content, so the page
    // itself has nothing to scroll.
    val sizedModifier =
        if (fillViewport) {
            modifier.fillMaxSize()
        } else {
            modifier
                .fillMaxWidth()
                .height(contentHeightDp.dp)
        }

    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                setBackgroundColor(Color.TRANSPARENT)
                // Scrollbars and overscroll are only useful when the view fills the screen and
                // scrolls its own content.
                isVerticalScrollBarEnabled = fillViewport
                isHorizontalScrollBarEnabled = true
                isNestedScrollingEnabled = false
                overScrollMode =
                    if (fillViewport) View.OVER_SCROLL_IF_CONTENT_SCROLLS else View.OVER_SCROLL_NEVER
                settings.apply {
                    // JavaScript is needed for both the highlight hook and the height measurement.
                    javaScriptEnabled = true
                    domStorageEnabled = false
                    allowFileAccess = false
                    allowContentAccess = false
                    loadsImagesAutomatically = true
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    setSupportZoom(false)
                    builtInZoomControls = false
                    displayZoomControls = false
                }
                webViewClient =
                    object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?,
                        ): Boolean {
                            // A tap with no request is consumed and ignored.
                            val uri = request?.url ?: return true
                            val scheme = uri.scheme?.lowercase()
                            // Both branches return true, so the WebView never leaves the loaded
                            // document. Web links are handed to another app, and all other schemes
                            // are dropped.
                            return if (scheme == "http" || scheme == "https") {
                                openExternalUrl(context, uri.toString())
                                true
                            } else {
                                true
                            }
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            val webView = view ?: return
                            // The highlight hook runs on every finished load, in both sizing
                            // modes.
                            webView.evaluateJavascript(HIGHLIGHT_SCRIPT, null)
                            // In fill mode the size comes from the modifier, so no measuring is
                            // done.
                            if (fillViewport) return
                            // Measures twice, at 50 and 250 ms, so a layout that changes shortly
                            // after load is picked up.
                            listOf(50L, 250L).forEach { delayMs ->
                                webView.postDelayed(
                                    {
                                        webView.evaluateJavascript(HEIGHT_SCRIPT) { raw ->
                                            val cssPx = raw?.removeSurrounding("\"")?.toDoubleOrNull() ?: return@evaluateJavascript
                                            // Takes the script's CSS pixel height as dp, rounding
                                            // up so a fractional height never clips the last line
                                            // and never going below 1; for example 400.33 becomes
                                            // 401.
                                            val nextDp = cssPx.ceil().toInt().coerceAtLeast(1)
                                            // Writing only on change avoids an extra recomposition
                                            // when the second measurement matches the first.
                                            if (nextDp != contentHeightDp) {
                                                contentHeightDp = nextDp
                                            }
                                        }
                                    },
                                    delayMs,
                                )
                            }
                        }
                    }
            }
        },
        modifier = sizedModifier,
        update = { webView ->
            webView.setBackgroundColor(if (embed) Color.TRANSPARENT else backgroundArgb)
            if (webView.tag as? String != document) {
                // The tag remembers the loaded document, so recompositions with the same document
                // do not reload.
                webView.tag = document
                if (!fillViewport) {
                    // The root element's scrollHeight is never less than the viewport. Keeping the
                    // old, larger height would stop a shorter document from ever shrinking the
                    // view.
                    contentHeightDp = 1
                }
                webView.loadDataWithBaseURL(
                    "https://courses.example/",
                    document,
                    "text/html",
                    "UTF-8",
                    null,
                )
            }
        },
        onRelease = { webView ->
            webView.stopLoading()
            webView.loadUrl("about:blank")
            webView.destroy()
        },
    )
}

/**
 * Quiz HTML shown at content height with embed on, which also keeps the WebView background
 * transparent rather than the theme background.
 */
@Composable
fun QuizHtmlContent(
    html: String,
    modifier: Modifier = Modifier,
) {
    CourseRichHtmlContent(
        html = html,
        modifier = modifier,
        fillViewport = false,
        embed = true,
    )
}

/**
 * Extension form of kotlin.math.ceil, used by the height rounding.
 */
private fun Double.ceil(): Double = kotlin.math.ceil(this)

/**
 * Opens the URL with an ACTION_VIEW intent. If no app can handle it, the tap does nothing.
 */
private fun openExternalUrl(context: Context, url: String) {
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
    } catch (_: ActivityNotFoundException) {
        // No app can handle the URL
    }
}

/**
 * Runs the page's highlight hook if it exists, then takes the largest of the body and root scroll
 * and offset heights. It extends that to the bottom of every pre element and returns the result as
 * a number.
 */
private const val HEIGHT_SCRIPT =
    """(function(){if(window.__tjHighlight)window.__tjHighlight();var b=document.body,e=document.documentElement;var h=Math.max(b.scrollHeight,b.offsetHeight,e.scrollHeight,e.offsetHeight);var nodes=document.querySelectorAll('pre');for(var i=0;i<nodes.length;i++){h=Math.max(h,nodes[i].offsetTop+nodes[i].offsetHeight);}return h;})();"""

/**
 * Calls window.__tjHighlight only when the loaded document defines it.
 */
private const val HIGHLIGHT_SCRIPT =
    "window.__tjHighlight&&window.__tjHighlight();"
