package com.selnovik.feature.courses.ui

/** How the lecture video fills its frame: whole picture (Fit) or cropped to fill (Zoom). */
enum class VideoResizeMode { Fit, Zoom }
