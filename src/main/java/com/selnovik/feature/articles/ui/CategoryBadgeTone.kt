/*
 * Holds the three colors a category badge uses: fill, text and border.
 */
package com.selnovik.feature.articles.ui

import androidx.compose.ui.graphics.Color

data class CategoryBadgeTone(
    val container: Color,
    val content: Color,
    val outline: Color
)
