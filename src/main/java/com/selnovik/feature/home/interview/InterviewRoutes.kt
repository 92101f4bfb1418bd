/*
 * Holds four internal string constants, one each for hub, setup, take and result.
 */
package com.selnovik.feature.home.interview

internal object InterviewRoutes {
    const val HUB = "interview_hub"
    const val SETUP = "interview_setup"
    const val TAKE = "interview_take"
    const val RESULT = "interview_result"
}
