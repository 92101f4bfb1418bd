/*
 * Route names for the articles navigation graph. detailRoute fills the {slug} placeholder with a
 * URI-encoded slug.
 */
package com.selnovik.feature.articles

import android.net.Uri

object ArticlesRoutes {
    const val GRAPH = "articles_graph"
    const val HUB = "articles_hub"
    const val SEARCH = "articles_search"
    const val DETAIL = "article_detail/{slug}"

    fun detailRoute(slug: String): String = "article_detail/${Uri.encode(slug)}"
}
