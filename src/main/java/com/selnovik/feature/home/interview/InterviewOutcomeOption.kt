/*
 * One reviewed option: label and text, whether picked, whether correct.
 */
package com.selnovik.feature.home.interview

data class InterviewOutcomeOption(
    val id: Long,
    val label: String,
    val text: String,
    val selected: Boolean,
    val correct: Boolean,
)
