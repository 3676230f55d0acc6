/*
 * Shows an asynchronously loaded image that the user can pan and pinch-zoom inside a full-size
 * box. A transform-gesture detector on the outer box writes shared scale and offset states. The
 * image and an overlay canvas both read those states in their graphics layers, so they move
 * together. The box's bounds, captured on layout, limit panning, and rotation from the gesture is
 * ignored.
 */
package com.jalrenex.lib.ui.widget

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent

// The outline and label are debugging aids and stay off in normal use.
private const val DRAW_DEBUG_OVERLAY = false

@Composable
fun ImageViewer(
    modifier: Modifier = Modifier,
    imageModel: Any,
    defScale: Float = 1f,
    minScale: Float = 1f,
    maxScale: Float = 3f,
    edgeWidth: Dp = 20.dp
) {
    // Box bounds in its parent. They stay Rect.Zero until the first layout, and until then no pan
    // step passes the checks below.
    val parentRegion = remember { mutableStateOf(Rect.Zero) }
    // Unscaled layout size of the image node, read only by the debug outline.
    val sizeRegion = remember { mutableStateOf(Rect.Zero) }
    // Starts at defScale and is clamped only on the first gesture, so an out-of-range defScale
    // shows as given.
    val scale = remember { mutableStateOf(defScale) }
    val translateOffset = remember { mutableStateOf(Offset.Zero) }

    val pdetect = remember(edgeWidth, minScale, maxScale) {
        PointerInputEventHandler { detectTransformGestures { centroid, pan, zoom, rotation ->
            // Pan only while the offset stays inside the parent bounds minus the edge width
            if (pan.x > 0f && translateOffset.value.x < parentRegion.value.right - edgeWidth.toPx()) {
                translateOffset.value = translateOffset.value.copy(x = translateOffset.value.x + pan.x)
            }
            // Mirror of the rightward check, with the limit at minus the right edge plus the edge
            // width.
            if (pan.x < 0f && translateOffset.value.x > -parentRegion.value.right + edgeWidth.toPx()) {
                translateOffset.value = translateOffset.value.copy(x = translateOffset.value.x + pan.x)
            }
            // Vertical limits follow the same rule using the box's bottom edge.
            if (pan.y > 0f && translateOffset.value.y < parentRegion.value.bottom - edgeWidth.toPx()) {
                translateOffset.value = translateOffset.value.copy(y = translateOffset.value.y + pan.y)
            }
            if (pan.y < 0f && translateOffset.value.y > -parentRegion.value.bottom + edgeWidth.toPx()) {
                translateOffset.value = translateOffset.value.copy(y = translateOffset.value.y + pan.y)
            }

            // Zoom is a per-event ratio, so it multiplies. For example, scale 2.5 with zoom 1.4
            // gives 3.5, which is clamped to 3.
            scale.value = (scale.value * zoom).coerceAtLeast(minScale).coerceAtMost(maxScale)
        } }
    }

    // Gestures are detected here, on the untransformed box, so the touch area does not move with
    // the image.
    Box(
        modifier.fillMaxSize()
            .onGloballyPositioned { parentRegion.value = it.boundsInParent() }
            .pointerInput(Unit, pdetect),
        contentAlignment = Alignment.TopStart
    ) {
        val density = LocalDensity.current.density
        // Scale and translation are applied in the graphics layer, so layout size is unchanged.
        // Scaling happens about the layer's centre.
        SubcomposeAsyncImage(
            model = imageModel,
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
                .graphicsLayer(
                    scaleX = scale.value, scaleY = scale.value,
                    translationX = translateOffset.value.x, translationY = translateOffset.value.y,
                )
                .onGloballyPositioned {
                    // The size reported here is the layout size, unaffected by the layer's scale.
                    val region = try {
                        Rect(Offset.Zero, it.size.toSize())
                    } catch (e: Exception) {
                        Rect.Zero
                    }
                    sizeRegion.value = region
                },
            success = {
                SubcomposeAsyncImageContent()
            },
            contentScale = ContentScale.Fit
        )

        // Uses the same layer transform as the image, so the outline stays aligned with it.
        Canvas(modifier = Modifier.fillMaxSize()
                .graphicsLayer(
                    scaleX = scale.value, scaleY = scale.value,
                    translationX = translateOffset.value.x, translationY = translateOffset.value.y,
                )
        ) {
            // With the flag off, the canvas draws nothing.
            if (!DRAW_DEBUG_OVERLAY) return@Canvas
            drawRect(
                color = Color.Red,
                topLeft = sizeRegion.value.topLeft,
                size = sizeRegion.value.size,
                style = Stroke(width = 20f),
            )
            // The native canvas is used for the text because drawing text here needs an
            // android.graphics.Paint.
            val drawCanvas = this.drawContext.canvas.nativeCanvas
            drawCanvas.drawText(
                "测试文字",
                parentRegion.value.center.x, parentRegion.value.center.y,
                Paint().apply {
                    textSize = 20f
                    color = Color.Blue.toArgb()
                }
            )
        }
    }


}
