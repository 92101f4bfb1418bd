/*
 * Captures the screen state, snackbar host state, modifier, handlers, content functions, three
 * changed ints and defaults, then replays renderChatThreadScreen with them through invoke. Nothing
 * is recomputed per call: the Composer and the Int passed to invoke are the only inputs that can
 * differ between runs.
 */
package com.selnovik.feature.messages

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Re-runs renderChatThreadScreen with the captured arguments when its group is recomposed.
class RenderChatThreadScreenLambda(
    val state: ChatThreadUiState,
    val snackbarHostState: SnackbarHostState,
    val action1: Function0<*>,
    val action2: Function0<*>,
    val action3: Function0<*>,
    val callback1: Function1<*, *>,
    val handler1: Function2<*, *, *>,
    val content1: Function3<*, *, *, *>,
    val content2: Function3<*, *, *, *>,
    val content3: Function3<*, *, *, *>,
    val handler2: Function2<*, *, *>,
    val callback2: Function1<*, *>,
    val handler3: Function2<*, *, *>,
    val handler4: Function2<*, *, *>,
    val handler5: Function2<*, *, *>,
    val action4: Function0<*>,
    val callback3: Function1<*, *>,
    val callback4: Function1<*, *>,
    val action5: Function0<*>,
    val callback5: Function1<*, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val defaults: Int,
) : (Composer, Int) -> Any? {

    override fun invoke(composer: Composer, force: Int): Any? {
        // The result of renderChatThreadScreen is returned as Any? unchanged, and the same
        // Modifier instance is passed on every replay.
        return renderChatThreadScreen(state, snackbarHostState, action1, action2, action3, callback1, handler1, content1, content2, content3, handler2, callback2, handler3, handler4, handler5, action4, callback3, callback4, action5, callback5, modifier, changed, changed1, changed2, defaults, composer, force)
    }
}
