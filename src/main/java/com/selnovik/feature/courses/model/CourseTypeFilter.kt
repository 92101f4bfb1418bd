package com.selnovik.feature.courses.model

/** Tri-state course type filter: all, free or paid courses. */
enum class CourseTypeFilter { All, Free, Paid }
