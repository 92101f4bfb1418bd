/*
 * Keeps the arguments of one renderMessageList call, including the items list and the nullable id,
 * and replays the call from invoke. The list is held by reference, so a replay sees whatever that
 * list object contains at that moment.
 */
package com.selnovik.feature.messages

import androidx.compose.runtime.Composer
import com.selnovik.feature.messages.model.ChatMessageItem

// Re-runs renderMessageList with the captured arguments when its group is recomposed.
class RenderMessageListLambda(
    val flag1: Boolean,
    val item: ChatMessageItem,
    val flag2: Boolean,
    val items: List<*>,
    val id: Long?,
    val action1: Function0<*>,
    val action2: Function0<*>,
    val action3: Function0<*>,
    val action4: Function0<*>,
    val action5: Function0<*>,
    val action6: Function0<*>,
    val flag3: Boolean,
    val flag4: Boolean,
    val callback: Function1<*, *>,
    val action7: Function0<*>,
    val action8: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int,
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, force: Int): Any? {
        // changed, changed1 and defaults are forwarded ahead of composer and force, in the
        // positional order the call expects.
        return renderMessageList(flag1, item, flag2, items, id, action1, action2, action3, action4, action5, action6, flag3, flag4, callback, action7, action8, changed, changed1, defaults, composer, force)
    }
}
