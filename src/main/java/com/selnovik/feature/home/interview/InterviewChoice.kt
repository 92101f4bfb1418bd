/*
 * Holds one selectable entry by slug and name, with optional subgroups.
 */
package com.selnovik.feature.home.interview

data class InterviewChoice(
    val slug: String,
    val name: String,
    val subgroups: List<InterviewSubgroup> = emptyList(),
)
