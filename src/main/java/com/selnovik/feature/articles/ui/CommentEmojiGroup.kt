package com.selnovik.feature.articles.ui

import com.selnovik.core.auth.l10n.L10nKey

/**
 * One tab of the comment emoji picker: a stable id, its localized label, the emoji shown on the
 * tab, and the emojis it offers.
 */
data class CommentEmojiGroup(
    val id: String,
    val label: L10nKey,
    val icon: String,
    val emojis: List<String>,
)
