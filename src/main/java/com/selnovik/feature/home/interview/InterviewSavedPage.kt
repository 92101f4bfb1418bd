/*
 * Pairs a list of saved interview questions with a separately stored total count.
 */
package com.selnovik.feature.home.interview

data class InterviewSavedPage(val items: List<InterviewSavedQuestion>, val total: Int)
