package com.selnovik.feature.auth.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.selnovik.core.design.component.SelnoVikLogo

/**
 * Passes modifier and size straight to the shared SelnoVikLogo, 160.dp by default.
 */
@Composable
fun SelnoVikAuthLogo(
    modifier: Modifier = Modifier,
    logoSize: Dp = 160.dp
) {
    SelnoVikLogo(modifier, logoSize)
}
