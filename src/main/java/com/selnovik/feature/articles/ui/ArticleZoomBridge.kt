/*
 * Lets page JavaScript ask to zoom an image or SVG and hands each request to onOpen on the main
 * thread. This is needed because JavascriptInterface methods run off the UI thread.
 */
package com.selnovik.feature.articles.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

internal class ArticleZoomBridge(private val onOpen: (ArticleZoomTarget) -> Unit) {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun openImage(url: String?) {
        val src = url?.trim().orEmpty()
        // Only https, http and data:image sources pass; anything else is dropped without calling
        // onOpen.
        if (!src.startsWith("https://") && !src.startsWith("http://") && !src.startsWith("data:image/")) {
            return
        }
        mainHandler.post {
            onOpen(ArticleZoomTarget.Image(src))
        }
    }

    @JavascriptInterface
    fun openSvg(svg: String?) {
        val markup = sanitizeSvg(svg) ?: return
        mainHandler.post {
            onOpen(ArticleZoomTarget.Svg(markup))
        }
    }

    companion object {
        const val NAME = "SelnoVikZoom"
    }
}
