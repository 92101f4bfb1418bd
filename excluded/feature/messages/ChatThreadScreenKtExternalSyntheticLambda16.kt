/*
 * Holds every argument of one renderMessageItem call as a read-only property and replays that call
 * through invoke, so a caller holding only a Composer and an Int can repeat it. The fields are
 * fixed at construction, so each replay sees the same item, flags, texts, id and callbacks; only
 * the Composer and the Int can differ between calls.
 */
package com.selnovik.feature.messages

import androidx.compose.runtime.Composer
import com.selnovik.feature.messages.model.ChatMessageItem

// Re-runs renderMessageItem with the captured arguments when its group is recomposed.
class RenderMessageItemLambda(
    val item: ChatMessageItem,
    val flag1: Boolean,
    val flag2: Boolean,
    val flag3: Boolean,
    val flag4: Boolean,
    val text1: String?,
    val text2: String?,
    val action1: Function0<*>,
    val flag5: Boolean,
    val flag6: Boolean,
    val action2: Function0<*>,
    val action3: Function0<*>,
    val action4: Function0<*>,
    val action5: Function0<*>,
    val action6: Function0<*>,
    val action7: Function0<*>,
    val action8: Function0<*>,
    val action9: Function0<*>,
    val action10: Function0<*>,
    val flag7: Boolean,
    val flag8: Boolean,
    val callback1: Function1<*, *>,
    val id: Long?,
    val callback2: Function1<*, *>,
    val handler: Function2<*, *, *>,
    val callback3: Function1<*, *>,
    val callback4: Function1<*, *>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, force: Int): Any? {
        // Arguments go out in declared field order, with composer and force last; because they are
        // positional and many share a type, reordering fields or parameters would still compile
        // but misroute values.
        return renderMessageItem(item, flag1, flag2, flag3, flag4, text1, text2, action1, flag5, flag6, action2, action3, action4, action5, action6, action7, action8, action9, action10, flag7, flag8, callback1, id, callback2, handler, callback3, callback4, changed, changed1, changed2, composer, force)
    }
}
