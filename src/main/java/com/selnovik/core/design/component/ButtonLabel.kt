/*
 * Lays out a button's content as one vertically centred row, and reserves room for the icon only
 * when one is given.
 */
package com.selnovik.core.design.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Content of a button: an optional leading icon, then the text.
 */
@Composable
fun ButtonLabel(
    text: String,
    icon: ImageVector? = null,
    fontWeight: FontWeight? = null,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            // No content description: the text beside it already names the action.
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(18.dp))
            // The 8 dp gap exists only with an icon, so a text-only label starts flush.
            Spacer(Modifier.width(8.dp))
        }
        Text(text = text, fontWeight = fontWeight)
    }
}
