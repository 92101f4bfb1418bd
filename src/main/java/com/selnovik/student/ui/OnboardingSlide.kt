package com.selnovik.student.ui

/**
 * Immutable title and description pair; being a data class gives it value equality.
 */
private data class OnboardingSlide(
    val title: String,
    val description: String,
)
