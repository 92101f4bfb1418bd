package com.selnovik.feature.articles.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.selnovik.feature.articles.model.ArticleLink

internal const val SCROLL_RESTORE_DELAY_MS = 350L

/**
 * Renders an article document inside a scrolling WebView.
 *
 * @param htmlContent Raw article body HTML.
 * @param initialScrollProgress Saved scroll position to restore when the page finishes loading.
 * @param onScrollProgress Called with the current scroll position while the user scrolls.
 * @param modifier Modifier applied to the WebView.
 * @param title Optional article title shown inside the rendered document.
 * @param categoryName Optional category shown inside the rendered document.
 * @param authorName Optional author name shown inside the rendered document.
 * @param publishedLabel Optional pre-formatted publication label.
 * @param viewCount Optional view count.
 * @param rowIndex Optional article number.
 * @param previous Previous article link for footer navigation.
 * @param next Next article link for footer navigation.
 * @param previousLabel Label for the previous-article link.
 * @param nextLabel Label for the next-article link.
 * @param onOpenArticle Called with the slug when the reader taps an article link in the WebView.
 * @param onOpenZoom Called when the reader asks to zoom into content in the WebView.
 */
@Composable
internal fun ArticleHtmlContent(
    htmlContent: String,
    initialScrollProgress: Int,
    onScrollProgress: (Int) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    categoryName: String? = null,
    authorName: String? = null,
    publishedLabel: String? = null,
    viewCount: Int? = null,
    rowIndex: Int? = null,
    previous: ArticleLink? = null,
    next: ArticleLink? = null,
    previousLabel: String = "",
    nextLabel: String = "",
    onOpenArticle: (String) -> Unit = {},
    onOpenZoom: (ArticleZoomTarget) -> Unit = {},
) {
    val isDarkTheme = isSystemInDarkTheme()
    // Build the full HTML document only when its inputs or the theme change. The document doubles
    // as a key in the `update` block below: when it matches, the WebView is already showing the
    // right page, so the reload is skipped and the scroll position is kept.
    val document = remember(
        htmlContent,
        isDarkTheme,
        title,
        categoryName,
        authorName,
        publishedLabel,
        viewCount,
        rowIndex,
        previous,
        next,
        previousLabel,
        nextLabel,
    ) {
        ArticleDocumentBuilder.build(
            htmlContent = htmlContent,
            isDarkTheme = isDarkTheme,
            title = title,
            categoryName = categoryName,
            authorName = authorName,
            publishedLabel = publishedLabel,
            viewCount = viewCount,
            rowIndex = rowIndex,
            previous = previous,
            next = next,
            previousLabel = previousLabel,
            nextLabel = nextLabel,
        )
    }

    // The factory runs once per WebView, so its listeners read these holders to see the latest
    // callbacks and saved progress without recreating the view.
    val latestScrollCallback = rememberUpdatedState(onScrollProgress)
    val latestInitialProgress = rememberUpdatedState(initialScrollProgress)
    val latestOnOpenZoom = rememberUpdatedState(onOpenZoom)
    val latestOnOpenArticle = rememberUpdatedState(onOpenArticle)

    // Remembered once so the object registered with addJavascriptInterface stays the same across
    // recompositions. It forwards through the updated-state holder instead of capturing the first
    // lambda.
    val zoomBridge = remember {
        ArticleZoomBridge { target ->
            latestOnOpenZoom.value(target)
        }
    }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            ArticleWebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Transparent so the surrounding Compose background shows through before and
                // around the page.
                setBackgroundColor(AndroidColor.TRANSPARENT)
                isVerticalScrollBarEnabled = true
                overScrollMode = WebView.OVER_SCROLL_IF_CONTENT_SCROLLS
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    allowFileAccess = false
                    allowContentAccess = false
                    loadsImagesAutomatically = true
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                }
                // Page script reaches the bridge by this exact name, so renaming it here breaks
                // zoom requests from the document.
                addJavascriptInterface(zoomBridge, "SelnoVikZoom")
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest?,
                    ): Boolean {
                        // A request without a URL is consumed rather than passed to the default
                        // loader.
                        val uri = request?.url ?: return true
                        when {
                            // In-document article links carry the target in a slug query
                            // parameter. A missing or blank slug is consumed without calling back.
                            uri.scheme.equals("selnovik-article", ignoreCase = true) -> {
                                val slug = uri.getQueryParameter("slug")
                                if (!slug.isNullOrBlank()) {
                                    latestOnOpenArticle.value(slug)
                                }
                                return true
                            }

                            uri.scheme.equals("selnovik-zoom", ignoreCase = true) -> {
                                val src = uri.getQueryParameter("src")
                                // Only the image host triggers a zoom, and only with a non-blank
                                // src. Other hosts are swallowed.
                                when (uri.host) {
                                    "image" -> if (!src.isNullOrBlank()) {
                                        latestOnOpenZoom.value(
                                            ArticleZoomTarget.Image(url = src),
                                        )
                                    }
                                }
                                return true
                            }

                            // Web links open in an external app, leaving the article in place with
                            // its scroll position intact.
                            uri.scheme?.lowercase() in setOf("http", "https") -> {
                                openExternalUrl(context, uri.toString())
                                return true
                            }
                        }
                        // Every URL not handled above is also consumed, so the WebView never
                        // navigates away from the loaded article document.
                        return true
                    }

                    // Runs after every load, including reloads from update, and restores the most
                    // recently supplied progress.
                    override fun onPageFinished(view: WebView, url: String?) {
                        (view as? ArticleWebView)?.scheduleScrollRestore(
                            latestInitialProgress.value,
                        )
                    }
                }
                // The cast holds because this listener is set on an ArticleWebView.
                setOnScrollChangeListener { scrollView, _, _, _, _ ->
                    latestScrollCallback.value((scrollView as ArticleWebView).scrollProgressPercent())
                }
                // The first load happens here. Later loads come only from update when the document
                // text differs.
                loadArticleDocument(document = document)
            }
        },
        update = { webView ->
            if (webView.loadedDocumentKey != document) {
                webView.loadArticleDocument(document = document)
            }
        },
        onRelease = { it.destroy() },
    )
}

private fun openExternalUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: ActivityNotFoundException) {
        // No external handler installed.
    }
}
