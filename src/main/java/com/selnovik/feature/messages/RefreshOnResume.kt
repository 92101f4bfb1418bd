/*
 * Calls a callback each time the host lifecycle resumes, and once at once if it is already
 * resumed. The observer is removed when the composable leaves composition or the lifecycle owner
 * changes.
 */
package com.selnovik.feature.messages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
internal fun RefreshOnResume(onRefresh: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer always calls the newest lambda, so a changed onRefresh needs no new
    // registration.
    val currentOnRefresh = rememberUpdatedState(onRefresh)

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) currentOnRefresh.value()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Already resumed: refresh right away instead of waiting for the next resume.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Without this, a screen that is already resumed would wait for its next resume before
            // refreshing.
            currentOnRefresh.value()
        }
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
