/*
 * Holds one route string for each Profile tab destination; all values share the profile_ prefix
 * and no two are equal.
 */
package com.selnovik.feature.profile

// Các route của Profile tab.
internal object ProfileRoutes {
    const val HOME = "profile_home"
    const val INTERVIEW = "profile_interview"
    const val CERTIFICATES = "profile_certificates"
    const val BADGES = "profile_badges"
    const val SETTINGS = "profile_settings"
    const val LANGUAGE = "profile_language"
    const val STUDY_DIARY = "profile_study_diary"
    const val GRAPH = "profile_graph"
}
