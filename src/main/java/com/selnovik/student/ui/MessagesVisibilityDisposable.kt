/*
 * Acts as the cleanup result of a DisposableEffect. On dispose it removes the lifecycle observer
 * and, if messages were being viewed, marks messages as not visible in the badge view model.
 */
package com.selnovik.student.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.selnovik.feature.messages.ChatBadgeViewModel

class MessagesVisibilityDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewingMessages: Boolean,
    private val chatBadgeViewModel: ChatBadgeViewModel,
) : DisposableEffectResult {
    /**
     * viewingMessages is captured when this object is built, so dispose acts on that earlier value
     * and not the current one.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        if (viewingMessages) {
            chatBadgeViewModel.setMessagesVisible(false)
        }
    }
}
