package com.selnovik.feature.home.data

import com.selnovik.feature.home.model.WeeklyStudySummary

/**
 * Breaks year ties with the later week first, so week 52 comes before week 3.
 */
private fun Comparator<WeeklyStudySummary>.thenByWeekOfYearDescending(): Comparator<WeeklyStudySummary> =
    thenByDescending { summary -> summary.weekOfYear }
