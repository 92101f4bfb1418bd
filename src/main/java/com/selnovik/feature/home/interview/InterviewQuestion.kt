/*
 * A question's id, text and options, and whether several options may be picked.
 */
package com.selnovik.feature.home.interview

data class InterviewQuestion(
    val id: Long,
    val text: String,
    val multiple: Boolean,
    val options: List<InterviewOption>,
)
