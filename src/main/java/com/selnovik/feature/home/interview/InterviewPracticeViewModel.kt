package com.selnovik.feature.home.interview

/**
 * Limit for interview subgroups, visible only within this file.
 */
private const val MAX_INTERVIEW_SUBGROUPS = 24
