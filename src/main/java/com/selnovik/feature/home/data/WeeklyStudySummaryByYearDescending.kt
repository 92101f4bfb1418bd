package com.selnovik.feature.home.data

import com.selnovik.feature.home.model.WeeklyStudySummary

/**
 * Newest year first; chain thenByWeekOfYearDescending to order weeks within a year.
 */
private val weeklyStudySummaryByYearDescending =
    compareByDescending<WeeklyStudySummary> { summary -> summary.year }
