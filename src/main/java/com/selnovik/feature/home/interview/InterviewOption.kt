/*
 * Pairs an option's numeric id with the text shown for it.
 */
package com.selnovik.feature.home.interview

data class InterviewOption(
    val id: Long,
    val text: String,
)
