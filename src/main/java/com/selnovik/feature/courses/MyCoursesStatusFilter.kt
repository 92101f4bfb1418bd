/*
 * Three choices for narrowing an enrolled course list by completion.
 */
package com.selnovik.feature.courses

enum class MyCoursesStatusFilter {
    All,
    InProgress,
    Completed
}
