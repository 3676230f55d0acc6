/*
 * Shows an image that the user can pinch-zoom, pan and double-tap to zoom inside a full-size box.
 * The gesture handlers write shared scale and offset state, and a graphics layer on the box reads
 * that state to draw the image scaled and moved. Two size callbacks, one for the box and one for
 * the loaded image, record both sizes and recompute the largest allowed scale, which the pan clamp
 * depends on. When a gesture ends, the scale is clamped back into range and the image is
 * recentered once it is back at its original size.
 */
package com.jalrenex.marking.ui.image

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImage
import kotlin.math.max
import kotlin.math.min

@Composable
fun PhotoView(model: Any?) {
    // Upper bound for zoom. It stays 1 until a size callback runs, so any zoom applied before
    // layout is clamped back to 1 when the gesture ends.
    val maxScale = remember { mutableStateOf(1f) }
    var scale by remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val state = rememberTransformableState { zoomChange, _, _ ->
        scale = (scale * zoomChange).coerceIn(1f, maxScale.value)
    }
    val imageInitialSize = remember { mutableStateOf(IntSize.Zero) }
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    Box(
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.value.x
                translationY = offset.value.y
            }
            .pointerInput(Unit) {
                forEachGesture {
                    awaitPointerEventScope {
                        // Each iteration handles one pointer event, and the loop ends once no
                        // pointer is still pressed. This lets scale and pan update continuously
                        // through a pinch or a drag.
                        do {
                            val event = awaitPointerEvent()

                            // The scale is left unclamped during the gesture so the user can
                            // overshoot. It is only clamped after the gesture ends.
                            scale *= event.calculateZoom()
                            // The pan is multiplied by the current scale so the translation grows
                            // with the zoom.
                            val pan = event.calculatePan() * scale
                            // The offset bounds use the in-range scale even while the scale itself
                            // overshoots, so the offset never exceeds what the final scale will
                            // allow.
                            val clampedScale = scale.coerceIn(1f, maxScale.value)
                            var x = offset.value.x
                            var y = offset.value.y
                            // Panning on an axis only happens when the scaled image is wider than
                            // the box; otherwise x keeps its value. For example, an image 1000
                            // wide at scale 1.5 in a 1080 box overflows by 420, so x stays within
                            // -210..210.
                            if (imageInitialSize.value.width * clampedScale > boxSize.value.width) {
                                val overflow =
                                    imageInitialSize.value.width * clampedScale - boxSize.value.width
                                x = (x + pan.x).coerceIn(-overflow / 2, overflow / 2)
                            }
                            if (imageInitialSize.value.height * clampedScale > boxSize.value.height) {
                                val overflow =
                                    imageInitialSize.value.height * clampedScale - boxSize.value.height
                                y = (y + pan.y).coerceIn(-overflow / 2, overflow / 2)
                            }
                            // The offset state is written only when a value actually changes.
                            if (x != offset.value.x || y != offset.value.y) {
                                offset.value = Offset(x, y)
                            }
                            // Moved pointer changes are consumed so that other handlers do not act
                            // on the same drag.
                            event.changes.forEach {
                                if (it.positionChanged()) {
                                    it.consume()
                                }
                            }
                        } while (event.changes.any { it.pressed })
                    }
                    // Once the gesture ends, clamp the scale and recenter at the original size
                    scale = scale.coerceIn(1f, maxScale.value)
                    // coerceIn returns exactly 1f when the scale was below 1, so zooming out past
                    // the original size also recenters the image.
                    if (scale == 1f) {
                        offset.value = Offset.Zero
                    }
                }
            }
            .pointerInput(Unit) {
                // This is a separate pointerInput, so taps are detected independently of the pinch
                // and pan loop.
                detectTapGestures(
                    onDoubleTap = {
                        offset.value = Offset.Zero
                        scale = if (scale == 1f) {
                            // A double tap toggles between the original size and 2x, or maxScale
                            // if that is lower. Both branches recenter the image.
                            min(2f, maxScale.value)
                        } else {
                            1f
                        }
                    },
                    onTap = {
                    })
            }
            .onSizeChanged {
                // For example, a 1080x1920 box holding a 1080x608 image gives ratios of 1 and
                // about 3.16, so maxScale becomes about 3.16.
                boxSize.value = it
                // maxScale is at least 2, or the factor that makes the image fill the box,
                // whichever is larger. While the image size is still zero the division gives
                // Infinity, until the image's size callback below recomputes it.
                maxScale.value =
                    max(
                        2f, max(
                            it.width.toFloat() / imageInitialSize.value.width,
                            it.height.toFloat() / imageInitialSize.value.height
                        )
                    )
            }) {
        AsyncImage(
            model = model, contentDescription = null,
            modifier = Modifier.onSizeChanged {
                // This mirrors the box callback, so whichever size arrives second produces the
                // finite maxScale.
                imageInitialSize.value = it
                maxScale.value =
                    max(
                        2f, max(
                            boxSize.value.width.toFloat() / it.width,
                            boxSize.value.height.toFloat() / it.height
                        )
                    )
            })
    }

}
