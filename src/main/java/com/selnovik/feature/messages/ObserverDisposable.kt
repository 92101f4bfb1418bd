/*
 * Serves as a Compose DisposableEffect result that unregisters a lifecycle observer from its owner
 * when the effect ends.
 */
package com.selnovik.feature.messages

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Stops further lifecycle events from reaching the observer once the effect leaves
        // composition.
        owner.lifecycle.removeObserver(observer)
    }
}
