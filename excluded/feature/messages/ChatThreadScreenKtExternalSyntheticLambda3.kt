/*
 * Stores the text, flags, Long value, Int number, action and modifier of one renderActionChip
 * call, and repeats that call from invoke with the Composer and Int it is given.
 */
package com.selnovik.feature.messages

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Re-runs renderActionChip with the captured arguments when its group is recomposed.
class RenderActionChipLambda(
    val text: String?,
    val flag1: Boolean,
    val value: Long,
    val number: Int,
    val flag2: Boolean,
    val action: Function0<*>,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, force: Int): Any? {
        // changed and defaults stay as captured; force always comes after composer.
        return renderActionChip(text, flag1, value, number, flag2, action, modifier, changed, defaults, composer, force)
    }
}
