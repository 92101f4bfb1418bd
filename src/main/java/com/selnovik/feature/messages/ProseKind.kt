package com.selnovik.feature.messages

/**
 * Tags a ProseSpan as either code or a mention.
 */
internal enum class ProseKind {
    Code,
    Mention,
}
