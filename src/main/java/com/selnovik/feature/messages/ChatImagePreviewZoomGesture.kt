package com.selnovik.feature.messages

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal suspend fun PointerInputScope.detectPreviewZoom(
    scale: MutableFloatState,
    viewSize: MutableState<IntSize>,
    offset: MutableState<Offset>,
) {
    detectTransformGestures { centroid, pan, zoom, _ ->
        val oldScale = previewScale(scale)
        // The scale always stays within 1..4. For example, 3 times a pinch of 2 gives 4.
        val newScale = (oldScale * zoom).coerceIn(1f, 4f)
        val size = previewViewSize(viewSize)
        // At scale 1 or before the view is measured, reset to scale 1 with no offset. A zero size
        // gives no centre to scale around.
        if (!(newScale <= 1f) && size != IntSize.Zero) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            // Example: the centroid is 100 px right of centre, offset 0, scale 1 to 2. Then dx =
            // 100 - 100*2 = -100.
            val factor = newScale / oldScale
            // Keep the point under the gesture centroid fixed while scaling.
            val dx = centroid.x - cx - (centroid.x - cx - previewOffset(offset).x) * factor
            val dy = centroid.y - cy - (centroid.y - cy - previewOffset(offset).y) * factor
            setPreviewScale(scale, newScale)
            setPreviewOffset(
                offset,
                clampImageOffset(Offset(dx + pan.x, dy + pan.y), newScale, size),
            )
        } else {
            setPreviewScale(scale, 1f)
            setPreviewOffset(offset, Offset.Zero)
        }
    }
}
