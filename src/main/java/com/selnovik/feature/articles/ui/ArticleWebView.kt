/*
 * A WebView that loads an HTML article string and tracks its scroll position as a 0–100
 * percentage. Loading a document cancels any pending restore and clears scrollRestored.
 * scheduleScrollRestore then posts a delayed one-shot scroll, and scrollRestored stops that scroll
 * from running more than once per loaded document.
 */
package com.selnovik.feature.articles.ui

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

@SuppressLint("ViewConstructor")
internal class ArticleWebView(context: Context) : WebView(context) {

    var loadedDocumentKey: String? = null
    var scrollRestored: Boolean = false
    private var restoreRunnable: Runnable? = null

    fun scrollProgressPercent(): Int {
        // The scrollable range is content height minus visible height. For example, 3000 - 1000
        // gives a range of 2000, and an offset of 500 yields 25.
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        if (range <= 0) return 0
        return ((computeVerticalScrollOffset().toFloat() / range) * 100f).toInt().coerceIn(0, 100)
    }

    fun restoreScrollProgress(progress: Int) {
        val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
        if (range <= 0) return
        scrollTo(0, (range * progress / 100f).toInt())
    }

    fun scheduleScrollRestore(progress: Int) {
        cancelScrollRestore()
        // A progress of zero, or a view already restored, schedules nothing, but any earlier
        // pending runnable is still cancelled first.
        if (progress <= 0 || scrollRestored) return
        restoreRunnable = Runnable {
            if (!scrollRestored) {
                scrollRestored = true
                restoreScrollProgress(progress)
            }
        }
        postDelayed(restoreRunnable, SCROLL_RESTORE_DELAY_MS)
    }

    fun cancelScrollRestore() {
        restoreRunnable?.let(::removeCallbacks)
        restoreRunnable = null
    }

    fun loadArticleDocument(document: String) {
        cancelScrollRestore()
        scrollRestored = false
        loadedDocumentKey = document
        loadDataWithBaseURL("https://cdn.jsdelivr.net/", document, "text/html", "UTF-8", null)
    }

    override fun destroy() {
        cancelScrollRestore()
        stopLoading()
        loadUrl("about:blank")
        clearHistory()
        removeAllViews()
        super.destroy()
    }
}
