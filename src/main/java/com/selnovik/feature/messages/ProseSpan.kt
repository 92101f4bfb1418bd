package com.selnovik.feature.messages

/**
 * Marks a start..end range with its kind. The order and bounds of start and end are not checked
 * here.
 */
internal data class ProseSpan(
    val start: Int,
    val end: Int,
    val kind: ProseKind,
)
