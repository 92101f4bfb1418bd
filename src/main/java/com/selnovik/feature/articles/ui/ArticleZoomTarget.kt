/*
 * Names the content a zoom opens: either an image URL or SVG markup.
 */
package com.selnovik.feature.articles.ui

internal sealed interface ArticleZoomTarget {
    data class Image(val url: String) : ArticleZoomTarget
    data class Svg(val markup: String) : ArticleZoomTarget
}
