/*
 * Per-article bookmark flag and integer read progress, both required.
 */
package com.selnovik.feature.articles.model

data class ReadStatus(
    val bookmark: Boolean,
    val progress: Int,
)
