/*
 * One past attempt: an id plus title, time and score text.
 */
package com.selnovik.feature.home.interview

data class InterviewHistoryRow(
    val id: String,
    val title: String,
    val whenLabel: String,
    val scoreLabel: String,
)
