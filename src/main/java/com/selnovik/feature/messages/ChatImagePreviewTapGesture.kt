package com.selnovik.feature.messages

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal suspend fun PointerInputScope.detectPreviewTaps(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    viewSize: MutableState<IntSize>,
    onDismiss: () -> Unit,
) {
    detectTapGestures(
        onDoubleTap = { tapOffset: Offset ->
            if (previewScale(scale) > 1.05f) {
                setPreviewScale(scale, 1f)
                setPreviewOffset(offset, Offset.Zero)
            } else {
                // Zooms to 2.5 around the tapped point.
                previewZoomTo(scale, viewSize, offset, 2.5f, tapOffset)
            }
        },
        onTap = {
            if (previewScale(scale) <= 1.05f) {
                // A single tap dismisses only when not zoomed, so tapping a zoomed image keeps it
                // open.
                onDismiss()
            }
        },
    )
}
