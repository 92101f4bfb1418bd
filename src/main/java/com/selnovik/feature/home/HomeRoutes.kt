/*
 * Defines the navigation route names for the home graph, and builds concrete article routes from a
 * slug.
 */
package com.selnovik.feature.home

import android.net.Uri

object HomeRoutes {
    const val GRAPH = "home_graph"
    const val DASHBOARD = "home_dashboard"
    const val STUDY_DIARY = "home_study_diary"
    const val INTERVIEW = "home_interview"

    /**
     * Route template whose {slug} placeholder is filled by articleRoute.
     */
    const val ARTICLE = "home_article/{slug}"

    /**
     * Encoding keeps a slug containing "/" or spaces from breaking the route; for example, "a/b"
     * becomes "home_article/a%2Fb".
     */
    fun articleRoute(slug: String): String = "home_article/${Uri.encode(slug)}"
}
