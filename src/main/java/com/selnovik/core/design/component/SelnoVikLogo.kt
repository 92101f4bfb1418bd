/*
 * Draws the logo drawable as a square image of logoSize, 160 dp by default, with a fixed content
 * description.
 */
package com.selnovik.core.design.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selnovik.core.design.R

/**
 * Logo SelnoVik.
 */
@Composable
fun SelnoVikLogo(
    modifier: Modifier = Modifier,
    logoSize: Dp = 160.dp,
) {
    // The size is applied after the caller's modifier, so a size the caller has already set takes
    // precedence.
    Image(
        painter = painterResource(R.drawable.selnovik_logo),
        contentDescription = "SelnoVik",
        modifier = modifier
            .size(logoSize)
    )
}
