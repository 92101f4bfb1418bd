package com.selnovik.feature.home.data

import com.selnovik.feature.home.model.StudyDiaryEntry

/**
 * Most recent entry first; with Kotlin's stable sortedWith, equal timestamps keep their input
 * order.
 */
private val studyDiaryEntryByStartedAtDescending =
    compareByDescending<StudyDiaryEntry> { entry -> entry.startedAtMillis }
