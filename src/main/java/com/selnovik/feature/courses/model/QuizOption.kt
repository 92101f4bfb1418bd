/*
 * Describes one answer choice by its id, a label and its text.
 */
package com.selnovik.feature.courses.model

data class QuizOption(
    val id: Long,
    val label: String,
    val text: String,
)
